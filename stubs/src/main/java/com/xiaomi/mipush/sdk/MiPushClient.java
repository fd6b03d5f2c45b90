/* Stand-in for the Xiaomi MiPush SDK: plain replacement written from the app's calls; supported on Xiaomi/Redmi builds, registering answers through the app's PushMessageReceiver by broadcast. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String COMMAND_REGISTER = "register";
    private static String regId;
    private static boolean enabled = true;

    public static boolean shouldUseMIUIPush(Context context) {
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase();
        return brand.contains("xiaomi") || brand.contains("redmi");
    }

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand(COMMAND_REGISTER);
        ArrayList<String> args = new ArrayList<>();
        if (appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty() && shouldUseMIUIPush(context)) {
            // MiPush gets the reg id from Xiaomi's servers later; this stub derives it from the
            // hash of package name plus app id and broadcasts at once.
            regId = "MI_" + Integer.toHexString((context.getPackageName() + appId).hashCode());
            args.add(regId);
            message.setResultCode(0);
        } else {
            message.setResultCode(70000001);
        }
        message.setCommandArguments(args);
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, message);
        context.sendBroadcast(intent);
    }

    public static void enablePush(Context context) {
        enabled = true;
    }

    public static String getRegId(Context context) {
        return enabled ? regId : null;
    }
}
