/*
 * Callback of one HTTP task. The envelope (code, msg, data) is parsed on the worker thread into
 * the callback's type argument T; then success(T) or failed(...) runs on the main thread. A result
 * counts as success when the HTTP status is 2xx and the envelope code is 0 or 200, and T is
 * non-null unless acceptNullResult says otherwise.
 */
package com.cyvenor.task.http;

import androidx.annotation.Nullable;

import com.cyvenor.json.JsonUtil;
import com.cyvenor.task.TaskCallBack;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Data moves in three steps: onPreviewWithCache parses a cached answer and passes a non-null value
 * to previewCache, doInBackground parses the live answer on the worker thread, and onPostExecute
 * turns that parse into success or failed. The two volatile fields carry the background parse to
 * the post step, and volatile makes the worker thread's writes visible there.
 */
public abstract class HttpCallBack<T> implements TaskCallBack<HttpResponseObject> {
    private volatile T parsedResult;
    private volatile Throwable parseError;

    public abstract void success(T result);

    public abstract void previewCache(T result);

    /**
     * The parsed value is passed along because it can be non-null even when only the envelope code
     * failed. By default the value is dropped and the call goes to the four-argument form, which
     * does nothing.
     */
    public void failed(@Nullable T result, int httpStatus, int code, @Nullable String message, @Nullable Throwable error) {
        failed(httpStatus, code, message, error);
    }

    public void failed(int httpStatus, int code, @Nullable String message, @Nullable Throwable error) {
    }

    /**
     * Returning true lets a 2xx answer with an OK code count as success even when its data is
     * missing, JSON null, or parses to null.
     */
    public boolean acceptNullResult() {
        return false;
    }

    /**
     * Called only when the response carries a binary channel. If this default null is kept,
     * isResultFailed reports failure unless acceptNullResult returns true.
     */
    public T getResultBinaryData(HttpBinaryChannel channel) throws Exception {
        return null;
    }

    /**
     * The class that T stands for in this callback's (usually anonymous) subclass.
     */
    public Type getResultType() {
        // Walks from the runtime class up to HttpCallBack, recording which actual type fills each
        // type variable. Example: with class B<X> extends HttpCallBack<X> and new B<User>(){}, the
        // first step binds X to User. The next step finds HttpCallBack's T given as X, follows it
        // to User, and binds T to User.
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> cls = getClass();
        while (cls != null && cls != HttpCallBack.class) {
            Type sup = cls.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) sup;
                TypeVariable<?>[] vars = ((Class<?>) pt.getRawType()).getTypeParameters();
                Type[] args = pt.getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    // Follows a variable through bindings made lower in the walk. A nested generic
                    // such as List<X> is not a TypeVariable, so it is kept unresolved.
                    while (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    bound.put(vars[i], arg);
                }
            }
            cls = cls.getSuperclass();
        }
        // When T is never bound, as with a raw subclass or one still generic at runtime, the
        // result is Object, which parse hands back as the raw JSON tree.
        Type t = bound.get(HttpCallBack.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }

    @SuppressWarnings("unchecked")
    public T parse(HttpResponseObject response) throws Exception {
        // The checks run in order: null response, then binary channel, then missing data, then
        // conversion by type.
        if (response == null) {
            return null;
        }
        if (response.channel != null) {
            return getResultBinaryData(response.channel);
        }
        JsonElement data = response.data;
        if (data == null || data.isJsonNull()) {
            return null;
        }
        Type type = getResultType();
        // A JSON primitive gives its plain text, for example abc rather than "abc" with quotes. An
        // object or array gives its JSON text.
        if (type == String.class) {
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        if (type == Object.class || type == JsonElement.class) {
            return (T) data;
        }
        return JsonUtil.fromJsonElement(data, type);
    }

    /**
     * Envelope codes 0 and 200 both pass. A null response never passes.
     */
    public static boolean isCodeOk(HttpResponseObject response) {
        return response != null && (response.getCode() == 0 || response.getCode() == 200);
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPreviewWithCache(HttpResponseObject result) {
        // Any parse failure of the cached answer is printed and swallowed, so a bad cache entry
        // cannot stop the live request.
        try {
            T t = parse(result);
            if (t != null) {
                previewCache(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeInBackground() {
    }

    @Override
    public void doInBackground(HttpResponseObject result, Object extra, Throwable error) {
        // Both fields are cleared first, so a value from an earlier run of the same callback
        // cannot reach this run's onPostExecute.
        parsedResult = null;
        parseError = null;
        try {
            parsedResult = parse(result);
        } catch (Throwable e) {
            // Any Throwable is kept, so a parse failure reaches onPostExecute as the error instead
            // of escaping on the worker thread.
            parseError = e;
        }
    }

    @Override
    public void onPostExecute(HttpResponseObject result, Object extra, Throwable error) {
        // The status comes from the trace that HttpWorker puts in extra, and is 0 when there is no
        // trace.
        int httpStatus = extra instanceof HttpTraceObject ? ((HttpTraceObject) extra).getStatusCode() : 0;
        T t = parsedResult;
        // An error from the task itself wins; the parse error is used only when the task reported
        // none.
        if (error == null) {
            error = parseError;
        }
        if (isResultFailed(result, extra, error)) {
            failed(t, httpStatus, result == null ? 0 : result.getCode(), result == null ? null : result.getMessage(), error);
        } else {
            success(t);
        }
    }

    @Override
    public void onCancelled(HttpResponseObject result, Object extra, Throwable error) {
    }

    @Override
    public boolean isInterruptedFollowingTask() {
        return false;
    }

    @Override
    public boolean isResultFailed(HttpResponseObject result, Object extra, Throwable error) {
        // Example: HTTP 200 with envelope code 1 fails here. HTTP 200 with code 0 and null data
        // fails on the next line unless acceptNullResult returns true.
        if (error != null || !isCodeOk(result)) {
            return true;
        }
        return parsedResult == null && !acceptNullResult();
    }
}
