/*
 * Answer of one upload-SDK request: the body parsed by Gson into T (read from the subclass's type
 * argument into mType), or an error code and message.
 */
package com.cyvenor.bucket.http.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpResultCallback<T> {
    public Type mType;

    public HttpResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public abstract void onSuccess(T result);

    public abstract void onError(int code, String errorMsg);
}
