/*
 * Shows the given text as a short-duration Android Toast using the caller's context.
 */
package com.cyvenor.im.sdk.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {

    public static void toast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

}
