/*
 * Null-tolerant emptiness checks and small object helpers. The typed isEmpty overloads cover each
 * sparse array, map and collection type, while isEmpty(Object) checks the runtime type so it gives
 * the same answer when the static type is only Object. Every isNotEmpty is the negation of its
 * isEmpty. Java picks the overload by static type, so MGBucketSDKConfig.init, which passes a
 * Context and a config model, reaches the Object version, and that treats them as empty only when
 * null.
 */
package com.cyvenor.bucket.utils;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.annotation.RequiresApi;
import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Object工具类
 */
public final class ObjectUtils {

    /**
     * Returns the object's hash code, or 0 for null.
     */
    public static int hashCode(Object obj) {
        return obj != null ? obj.hashCode() : 0;
    }

    /**
     * Check the null reference.
     *
     * @param objects The objects can not be null.
     */
    public static void requireNonNull(Object... objects) {
        // Throws on a null array itself or on the first null element; an empty argument list
        // passes.
        if (objects == null) throw new NullPointerException();
        for (Object o : objects) {
            if (o == null) throw new NullPointerException();
        }
    }

    public static <T> T getOrDefault(T t, T def) {
        // Falls back only on null, so an empty string or collection is returned as it is.
        return t == null ? def : t;
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    private ObjectUtils() {
        // Throwing here also blocks creating an instance through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Marked JELLY_BEAN and above, the same level at which isEmpty(Object) checks the platform
     * LongSparseArray.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isEmpty(LongSparseArray array){
        return array == null || array.size() == 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isNotEmpty(LongSparseArray array){
        return isEmpty(array) == false;
    }

    public static boolean isEmpty(SparseArray array){
        return array == null || array.size() == 0;
    }

    public static boolean isNotEmpty(SparseArray array){
        return isEmpty(array) == false;
    }

    public static boolean isEmpty(SparseBooleanArray array){
        return array == null || array.size() == 0;
    }

    public static boolean isNotEmpty(SparseBooleanArray array){
        return isEmpty(array) == false;
    }

    public static boolean isEmpty(SparseIntArray array){
        return array == null || array.size() == 0;
    }

    public static boolean isNotEmpty(SparseIntArray array){
        return isEmpty(array) == false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isEmpty(SparseLongArray array){
        return array == null || array.size() == 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isNotEmpty(SparseLongArray array){
        return isEmpty(array) == false;
    }

    public static boolean isEmpty(androidx.collection.LongSparseArray array){
        return array == null || array.size() == 0;
    }

    public static boolean isNotEmpty(androidx.collection.LongSparseArray array){
        return isEmpty(array) == false;
    }

    public static boolean isEmpty(SimpleArrayMap map){
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(SimpleArrayMap map){
        return isEmpty(map) == false;
    }

    public static boolean isEmpty(CharSequence charSequence){
        // Empty means length zero, so a string of only spaces is not empty.
        return charSequence == null || charSequence.toString().length() == 0;
    }

    public static boolean isNotEmpty(CharSequence charSequence){
        return !isEmpty(charSequence);
    }

    /**
     * The checks run in order and return at the first match; any other non-null type, such as a
     * Context or a bean, is never empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // Array.getLength works on primitive arrays too, so new int[0] counts as empty.
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }
        if (obj instanceof CharSequence && obj.toString().length() == 0) {
            return true;
        }
        if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof Map && ((Map) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof SimpleArrayMap && ((SimpleArrayMap) obj).isEmpty()) {
            return true;
        }

        if (obj instanceof SparseArray && ((SparseArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
            return true;
        }

        if (obj instanceof androidx.collection.LongSparseArray && ((androidx.collection.LongSparseArray) obj).size() == 0) {
            return true;
        }
        // The version guard keeps the platform LongSparseArray class from being touched on older
        // releases that lack it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean isNotEmpty(Object obj){
        return !isEmpty(obj);
    }

    /**
     * For a Collection or Map static type these overloads are chosen ahead of the Object version,
     * and they give the same result for those types.
     */
    public static boolean isEmpty(Collection collection){
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection){
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map map){
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map map){
        return !isEmpty(map);
    }

}
