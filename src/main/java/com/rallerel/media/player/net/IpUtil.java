/*
 * Tells literal IPv4 and IPv6 addresses from host names.
 */
package com.rallerel.media.player.net;

import java.util.regex.Pattern;

public class IpUtil {
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * This is a loose check: hex digits and colons in any order, with an optional %zone suffix.
     * The number of groups is not checked.
     */
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:]+(%\\w+)?$");

    public static boolean isIpv4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    public static boolean isIpv6(String ip) {
        // Brackets are stripped first, so "[::1]" passes. The colon test keeps a bare hex word
        // like "abc" from counting as IPv6.
        return ip != null && ip.indexOf(':') >= 0 && IPV6.matcher(ip.replaceAll("^\\[|\\]$", "")).matches();
    }

    public static boolean isIp(String ip) {
        return isIpv4(ip) || isIpv6(ip);
    }
}
