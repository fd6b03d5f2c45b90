/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.qos;

import android.content.Context;
import android.content.SharedPreferences;

import com.qiniu.droid.rtc.core.RemoteAudioMixer;
import com.qiniu.droid.rtc.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Turns an SDK log file into the JSON lines the log service takes: one object per log line, each
 * carrying the device/room fields of the info JSON.
 */
public class LogFileEncoder {
    private static final LogFileEncoder INSTANCE = new LogFileEncoder();

    public final PandoraConfig config = new PandoraConfig();

    public static LogFileEncoder getInstance() {
        return INSTANCE;
    }

    /** Null when the file is empty or unreadable, or the info JSON is malformed. */
    public static String encodeFile(File file, String jsonData) {
        String content = FileUtils.readFileToString(file);
        if (content == null || content.trim().isEmpty()) {
            return null;
        }
        try {
            StringBuilder out = new StringBuilder();
            for (String line : content.split("\n")) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JSONObject entry = jsonData == null ? new JSONObject() : new JSONObject(jsonData);
                entry.put("file", file.getName());
                entry.put("log", line);
                out.append(entry).append('\n');
            }
            return out.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The log service's upload token, kept in the SDK's preferences. */
    public static class PandoraConfig {
        public String token = "";

        public void load() {
            Context context = RemoteAudioMixer.getApplicationContext();
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences("qn_rtc_log", Context.MODE_PRIVATE);
                token = prefs.getString("pandora_token", "");
            }
        }
    }
}
