/*
 * Holds colour parsing aids: patterns for a hex-digit string and for a "#" or "0x" prefix, and a
 * table from lowercase colour names to ARGB ints.
 */
package com.rallerel.imgo.util;

import android.graphics.Color;

import java.util.HashMap;
import java.util.regex.Pattern;

public class MgtvColor {
    /**
     * The * quantifier means an empty string also matches.
     */
    public static final Pattern hexValuePattern =
            Pattern.compile("^[0-9A-Fa-f]*$");
    /**
     * Anchored only at the start, so "#ff0000" and "0XFF0000" match while "ff0000" does not.
     */
    public static final Pattern hexPrefixPattern =
            Pattern.compile("^(#|0[xX])");
    /**
     * Keys are lowercase and HashMap lookup is case-sensitive, so names must be lowercased first;
     * the gray/grey spellings and lime/green share values.
     */
    public static final HashMap<String, Integer> namedColors = new HashMap<>();

    static {
        namedColors.put("black", Color.BLACK);
        namedColors.put("darkgray", Color.DKGRAY);
        namedColors.put("gray", Color.GRAY);
        namedColors.put("lightgray", Color.LTGRAY);
        namedColors.put("white", Color.WHITE);
        namedColors.put("red", Color.RED);
        namedColors.put("green", Color.GREEN);
        namedColors.put("blue", Color.BLUE);
        namedColors.put("yellow", Color.YELLOW);
        namedColors.put("cyan", Color.CYAN);
        namedColors.put("magenta", Color.MAGENTA);
        namedColors.put("darkgrey", Color.DKGRAY);
        namedColors.put("grey", Color.GRAY);
        namedColors.put("lightgrey", Color.LTGRAY);
        namedColors.put("lime", Color.GREEN);
        // Color.rgb yields fully opaque colours, e.g. maroon is 0xFF800000.
        namedColors.put("maroon", Color.rgb(128, 0, 0));
        namedColors.put("navy", Color.rgb(0, 0, 128));
        namedColors.put("olive", Color.rgb(128, 128, 0));
        namedColors.put("purple", Color.rgb(128, 0, 128));
        namedColors.put("silver", Color.rgb(192, 192, 192));
        namedColors.put("teal", Color.rgb(0, 128, 128));
        namedColors.put("aqua", Color.rgb(0, 255, 255));
        namedColors.put("fuchsia", Color.rgb(255, 0, 255));
    }
}
