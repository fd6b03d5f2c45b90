/*
 * Stand-in for a GDT plugin type: shared constants (the charset names are decoded with).
 */
package com.qq.ads.comm.plugin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Constants {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
