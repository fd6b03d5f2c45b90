package com.cyvenor.im.sdk.http.callback;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of an OkHttpClientManager request; mType is the type argument of the subclass, which the
 * manager parses the reply body into.
 */
public abstract class HttpResultCallback<T> {
    public Type mType;

    public HttpResultCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            return Object.class;
        }
        return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    public abstract void onSuccess(T response);

    public abstract void onError(int code, String error);
}
