/*
 * Provides small UI helpers: a dp-to-pixel conversion based on the system display metrics, and
 * reflection that reads a class's generic type argument or calls a binding class's static inflate
 * method.
 */
package com.cyvenor.groot.voice.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * UI 视图工具
 */
@Keep
public class UiUtil {

    /**
     * dp转像素
     *
     * @param dpValue 待转换的dp值
     * @return 转换后的px值
     */
    public static int dp2px(int dpValue) {
        // The float result is truncated, not rounded. For example, at density 2.75, 10 dp gives
        // 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * For a class Sub extends Base<String, Integer>, index 1 returns Integer. A superclass without
     * type arguments fails the ParameterizedType cast, and an index outside the argument list
     * throws.
     */
    public static <T> Class<T> getGenericClass(Class<?> clazz, int index) {
        Type superclass = clazz.getGenericSuperclass();
        if (superclass == null) {
            return null;
        }
        return (Class<T>) ((ParameterizedType) superclass).getActualTypeArguments()[index];
    }

    public static Object getViewBinding(Class<?> clazz, LayoutInflater inflater) {
        try {
            // Looks up a static inflate(LayoutInflater) and invokes it with a null receiver. Any
            // reflection failure is printed and null is returned, so callers must check for null.
            Method inflateMethod = clazz.getDeclaredMethod("inflate", LayoutInflater.class);
            return inflateMethod.invoke(null, inflater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T getViewBinding(Class<T> clazz, LayoutInflater inflater, ViewGroup container) {
        try {
            // Uses the same lookup for the three-argument inflate and always passes false, so the
            // view is not attached to container.
            Method inflateMethod = clazz.getDeclaredMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            return (T) inflateMethod.invoke(null, inflater, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
