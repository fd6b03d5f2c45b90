/*
 * Writes a per-version success flag for the framework load into the shared preferences file named
 * by SharedPrefs.getCommonPrefName. It opens that file with MODE_MULTI_PROCESS so other processes
 * reload it when it changes.
 */
package com.cyvenor.diana.sdk.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvenor.diana.sdk.config.AppConfig;
import com.cyvenor.diana.sdk.main.SharedPrefs;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

public class LoadSequenceEnsure {

    public static SharedPreferences getSharedPrefs() {
        String prefName = SharedPrefs.getCommonPrefName();
        return ProcessUtils.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static void saveLoadSequenceFlag(boolean ret) {
        try {
            String versionName = AppConfig.getVersionName(ProcessUtils.getContext());
            // The key is the AppConfig version name plus "&&ret", e.g. "2.0.1&&ret", so each app
            // version keeps its own flag; on any exception the flag is not written.
            String key = versionName + "&&ret";
            SharedPreferences sharedPrefs = getSharedPrefs();
            sharedPrefs.edit().putBoolean(key, ret).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
