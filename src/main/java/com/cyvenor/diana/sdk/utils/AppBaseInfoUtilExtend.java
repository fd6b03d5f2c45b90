/*
 * Classifies the registered network's operator code into a numeric type, returned as a string,
 * after hasSim confirms a SIM operator is present.
 */
package com.cyvenor.diana.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class AppBaseInfoUtilExtend {

    /**
     * 获取运营商状态
     * OPERATOR_CHINA_UNICOM 1
     * OPERATOR_CHINA_MOBILE 2
     * OPERATOR_CHINA_TELECOM 3
     */
    public static String getOperatorType() {
        Context context = ProcessUtils.getContext();
        // No SIM gives "-1", which is distinct from "0" for an unrecognised code.
        if (!hasSim(context)) {
            return String.valueOf(-1);
        }

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is the operator of the registered network, while hasSim checked the SIM's own
        // operator, so the two can differ when roaming.
        String operator = manager.getNetworkOperator();
        int type = 0;

        // Exact string matches against fixed lists: for example, "46006" gives "1", "46007" gives
        // "2", and an empty or unlisted code gives "0".
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            type = 1;
        } else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator)) {
            type = 2;
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            type = 3;
        } else {
            type = 0; //未知
        }

        return String.valueOf(type);
    }

    /**
     * 判断sim卡是否存在
     */
    public static boolean hasSim(Context context) {
        // Any non-empty SIM operator string counts as a SIM being present.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();
        return !TextUtils.isEmpty(operator);
    }
}
