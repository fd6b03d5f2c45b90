/*
 * Initializes Diana through DianaEntrance, but only in the app's main process or its mini-app
 * process.
 */
package com.cyvenor.diana;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.cyvenor.groot.App;
import com.cyvenor.groot.arch.base.ContextKtxKt;
import com.cyvenor.groot.third.diana.DianaEntrance;

@Keep
public class DianaLazyLoader {
    @Keep
    public void initDiana() {
        String processName = ContextKtxKt.getCurrentProcessName(App.Companion.getApp());
        String mainProcess = App.Companion.getApp().getPackageName();
        String miniProcess = mainProcess + ":mini";
        // For package "a.b", init runs in "a.b" and, because of contains, in any process whose
        // name includes "a.b:mini". Empty names skip init.
        if (!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(mainProcess)) {
            boolean isMiniProcess = processName.contains(miniProcess);
            if (processName.equals(mainProcess) || isMiniProcess) {
                DianaEntrance.Companion.init(App.Companion.getApp());
            }
        }
    }
}
