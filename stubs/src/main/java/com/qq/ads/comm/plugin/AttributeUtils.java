/*
 * Stand-in for a GDT plugin type: reads attribute values (alpha, rotation, action, "[x,y]" pairs,
 * int arrays) and hands the int or array under a value's key in a page's data source to a
 * listener.
 */
package com.qq.ads.comm.plugin;

import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Alpha, rotation and action read the value as a number, and pairs need a two-element JSON int
 * array or give null. The observers call back only when the source holds the value's key, and
 * observeArray also needs that key to hold an array.
 */
public class AttributeUtils {

    public interface IntListener {
        void onValue(int value);
    }

    public interface ArrayListener {
        void onValues(Object[] result);
    }

    public static float resolveAlpha(AttributeValue value, EvalContext context) {
        return value.floatValue();
    }

    public static float resolveRotation(AttributeValue value, EvalContext context) {
        return value.floatValue();
    }

    public static int parseAction(AttributeValue value) {
        return value.intValue();
    }

    public static Pair<Float, Float> parseTranslation(AttributeValue value) {
        return parsePair(value);
    }

    public static Pair<Float, Float> parseScale(AttributeValue value) {
        return parsePair(value);
    }

    private static Pair<Float, Float> parsePair(AttributeValue value) {
        int[] xy = parseIntArray(value);
        return xy == null || xy.length != 2 ? null : new Pair<>((float) xy[0], (float) xy[1]);
    }

    public static int[] parseIntArray(AttributeValue value) {
        try {
            JSONArray array = new JSONArray(value.toString());
            int[] ret = new int[array.length()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = array.getInt(i);
            }
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    public static void observeInt(AttributeValue value, JSONObject source, IntListener listener) {
        if (source != null && source.has(value.toString())) {
            listener.onValue(source.optInt(value.toString()));
        }
    }

    public static void observeArray(AttributeValue value, JSONObject source, ArrayListener listener) {
        JSONArray array = source == null ? null : source.optJSONArray(value.toString());
        if (array != null) {
            Object[] result = new Object[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.opt(i);
            }
            listener.onValues(result);
        }
    }
}
