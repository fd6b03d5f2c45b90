/*
 * Compares version strings in two ways. compareVersionTags keeps only the part before "_" and
 * orders "."-separated segments by length first, then by string. compareVersionNumbers parses each
 * segment as an integer. Before that comparison it pads the shorter list with "0" through
 * padVersionParts.
 */
package com.cyvenor.diana.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

public final class VersionUtil {

    /**
     * 比较两个版本号 "_" 前面的部分，按 "." 分段，先比每段长度再按字符串比较
     *              若：两者都为空，则返回0
     *              若：只有一方为空，返回 -1
     *              否则返回差值，0 表示相等
     * @param coreVersion
     * @param version
     * @return
     */
    public static int compareVersionTags(String coreVersion, String version) {
        if (TextUtils.isEmpty(coreVersion)) {
            if (TextUtils.isEmpty(version)) {
                return 0;
            }
            return -1;
        }

        if (TextUtils.isEmpty(version)) {
            return -1;
        }

        String[] core_v_data = coreVersion.split("_");
        String[] user_v_data = version.split("_");
        // Only the text before the first "_" matters, so "1.2_beta" and "1.2" compare as equal.
        String[] core_parts = core_v_data[0].split("\\.");
        String[] user_parts = user_v_data[0].split("\\.");

        int result;
        try {
            int common = Math.min(core_parts.length, user_parts.length);
            result = 0;
            for (int i = 0; i < common; i++) {
                // Longer segments rank higher without string comparison: "1.10" vs "1.9" gives
                // 2-1=1.
                result = core_parts[i].length() - user_parts[i].length();
                if (result != 0) {
                    break;
                }
                // Equal-length segments compare by character, so "1.2" vs "1.3" gives -1.
                result = core_parts[i].compareTo(user_parts[i]);
                if (result != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            return -1;
        }

        if (result != 0) {
            return result;
        }
        // With equal shared segments the one with more segments wins: "1.2.0" vs "1.2" gives 1.
        return core_parts.length - user_parts.length;
    }

    /**
     * 比较版本号，数值类型的，空版本号按 "99.99" 处理
     * @return 相等，返回0；小于返回小于0的值；大于返回大于零的值
     */
    public static int compareVersionNumbers(String version1, String version2) {
        if (TextUtils.isEmpty(version1)) {
            version1 = "99.99";
        }

        if (TextUtils.isEmpty(version2)) {
            version2 = "99.99";
        }


        // The -1 limit keeps trailing empty segments, so "1.2." yields ["1","2",""].
        String[] v1 = version1.split("\\.", -1);
        String[] v2 = version2.split("\\.", -1);

        int maxLen = Math.max(v1.length, v2.length);
        // At most one array needs padding, since the other already has maxLen entries.
        if (v1.length < maxLen) {
            v1 = padVersionParts(v1, maxLen);
        } else if (v2.length < maxLen) {
            v2 = padVersionParts(v2, maxLen);
        }

        int result = 0;
        for (int i = 0; i < maxLen; i++) {
            try {
                // "1.2" vs "1.10" gives 2-10=-8. A segment that does not parse, such as an empty
                // one, counts as equal and the loop moves on.
                result = Integer.parseInt(v1[i]) - Integer.parseInt(v2[i]);
            } catch (Exception e) {
                result = 0;
                Log.d("better", String.format("versionCompare err: ver1=>%s, ver1=>%s", version1, version2));
            }
            if (result != 0) {
                break;
            }
        }

        return result;
    }

    /**
     * 把版本号各段补齐到 newLen 段，不足的补 "0"
     */
    public static String[] padVersionParts(String[] origin, int newLen) {
        // origin must have no more than newLen entries, or the copy loop overruns parts.
        String[] parts = new String[newLen];
        int n = 0;
        for (String part : origin) {
            parts[n] = part;
            n++;
        }

        while (n < newLen) {
            parts[n] = "0";
            n++;
        }
        return parts;
    }

}
