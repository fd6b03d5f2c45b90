/*
 * Base for response handlers: a subclass fixes T, and the field type captures that T when the
 * object is built, so HttpHelper can hand Gson the concrete target type.
 */
package com.cyvenor.dolphin.http.callback;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonCallback<T> {
    private static final boolean assertionsDisabled = true;
    public Type type = resolveType(getClass());

    public abstract void onFailure(int code, String errorMsg);

    public abstract void onSuccess(T response);

    /**
     * Reads T from the direct superclass only. A raw subclass, or a subclass of a non-generic
     * subclass, has a plain Class there and throws RuntimeException.
     */
    public static Type resolveType(Class<?> clazz) {
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            ParameterizedType parameterized = (ParameterizedType)superType;
            if (!assertionsDisabled && parameterized == null) {
                throw new AssertionError();
            } else {
                return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            }
        }
    }
}
