/*
 * Shortcut service whose sendToDesktop takes a Context and a ShortcutInfo carrying icon, name, app
 * id, start path and source fields, and returns a boolean.
 */
package com.cyvenor.diana.remote.open;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

public interface IDianaShortCut extends IDianaOpenService {

    @Keep
    class ShortcutInfo {
        public Bitmap icon; //快捷方式icon
        public String from; //快捷方式来源
        public String name; //小程序名字 -> 快捷方式 name
        public String appId;
        public String path; //快捷方式 启动小程序时，指定启动的页面
        public String appType;
        public String scene; //场景值：快捷方式来源
        public int kind;
    }

    boolean sendToDesktop(Context context, ShortcutInfo option);
}
