/*
 * Turns an HttpCallResult into a value of the subclass's type argument and reports it. parseResult
 * runs parseResponse, which parses the response data only for a 200 result with no exception, and
 * stores any parse failure on the result as its exception. dispatchResult then runs onResult. It
 * checks exception, HTTP status, business code and parsed data in that order and calls exactly one
 * of onError or onSuccess. parseResult has to run before dispatchResult, because onResult only
 * sees the data that parseResponse stored.
 */
package com.renvivel.netlib.base;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.$Gson$Types;
import com.renvivel.d.TaskBase;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.netlib.json.JsonBean;
import com.renvivel.netlib.json.JsonConverter;
import com.renvivel.netlib.json.JsonVoid;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

@SuppressWarnings({"unchecked", "TryWithIdenticalCatches"})
public abstract class JsonResponseTask<jsonclasstype> extends TaskBase {
    private String key = "";
    // Set only by parseResponse; it stays null when parsing was skipped, and onResult then reports
    // an unknown error.
    private jsonclasstype data; // 请求返回的数据
    private boolean finished = false;
    private long startTime, endTime;
    private String tag;

    public void markStart() {
        this.startTime = SystemClock.elapsedRealtime();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void parseResult(Object o) {
         parseResponse((HttpCallResult) o);
    }

    @Override
    public void dispatchResult(Object o) {
        this.endTime = SystemClock.elapsedRealtime();
        onResult((HttpCallResult) o);
    }

    public void onResult(HttpCallResult result) {
        if (null != result) {
            // Clears the finished flag and tags the task with the request URL before the outcome
            // is decided.
            setFinished(false);
            setTag(result.getUrl());
        }
        // An exception, from the transport or from parsing, is checked first; its message goes to
        // onError with business code 0.
        if (result.getException() != null) {
            onError(result.getStatusCode(), 0, result.getException().getMessage(), result.getException(), result.getUrl());
            return;
        }

        // Any status other than 200 is an error; a 404, for example, gives the message "http
        // error404".
        if (result.getStatusCode() != HttpURLConnection.HTTP_OK) {
            onError(result.getStatusCode(), 0, "http error" + result.getStatusCode(), null, result.getUrl());
            return;
        }

        // The body's own code must be 0 or 200. A body code of 500 inside an HTTP 200 gives
        // bizCode 500 and "logic error cause code500".
        if (result.getResult().getCode() != 0 && result.getResult().getCode() != 200) {
            onError(result.getStatusCode(), result.getResult().getCode(), "logic error cause code" + result.getResult().getCode(), null, result.getUrl());
            return;
        }

        // 返回成功
        if (data != null) {
            onSuccess(data);
            return;
        }

        onError(result.getStatusCode(), 0, "unknown error", null, result.getUrl());
    }

    /**
     * Parses the data of a successful response; a parse failure is stored on the result.
     *
     * @param result 结果
     */
    public void parseResponse(HttpCallResult result) {
        // With an exception already set nothing is parsed, and onResult later reports that
        // exception.
        if (result.getException() != null) {
            SourceKitLogger.d("mgmi","exception task" +
                    result.getException().getMessage());
            return;
        }

        FzHttpResponseObject fzResponse = result.getResult();

        if (result.getStatusCode() != HttpURLConnection.HTTP_OK) {
            return;
        }
        if (result.getException() == null) {
            try {
                data = parseData(fzResponse);
            } catch (Exception e) {
                // The parse failure moves onto the result instead of propagating, so onResult
                // reports it through onError.
                result.setException(e);
            }
            return;
        }
    }

    public abstract void onError(int autoCode, int bizCode,
                                 @Nullable String message, @Nullable Throwable e, String reqUrl);

    public abstract void onSuccess(@NonNull jsonclasstype data);

    public long getElapsed() {
        return endTime - startTime;
    }

    // Chooses the conversion from the subclass's type argument. JsonVoid gets an empty anonymous
    // instance, String gets the JSON text, and JsonObject gets the object as is. A List of
    // JsonBean items is read from an array, and every other type goes to JsonConverter.fromJson.
    private jsonclasstype parseElement(@NonNull JsonElement content) {
        Type typeArgument = resolveTypeArgument(getClass());

        if (typeArgument == JsonVoid.class) {
            return (jsonclasstype) new JsonVoid() {};
        }

        if (typeArgument == String.class) {
            return (jsonclasstype) content.toString();
        }

        if (typeArgument == JsonObject.class) {
            return (jsonclasstype) content.getAsJsonObject();
        }

        if (typeArgument instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) typeArgument;
            Type rawType = parameterizedType.getRawType();
            Type[] typeArguments = parameterizedType.getActualTypeArguments();

            // isAssignableFrom(List.class) matches List itself and its supertypes such as
            // Collection, not implementations like ArrayList.
            if (rawType instanceof Class && ((Class) rawType).isAssignableFrom(List.class) && typeArguments.length == 1) {
                Type itemType = typeArguments[0];

                if (itemType instanceof Class && JsonBean.class.isAssignableFrom((Class) itemType)) {
                    if (content.isJsonArray()) {
                        return (jsonclasstype) JsonConverter.fromJsonArray(content.getAsJsonArray(), typeArguments[0]);
                    }
                    // When data is an object rather than an array, the list is read from the
                    // member named by getListKey, "list" unless a subclass overrides it.
                    return (jsonclasstype) JsonConverter.fromJsonArray(content.getAsJsonObject().get(getListKey()).getAsJsonArray(), typeArguments[0]);
                }
            }
        }

        return JsonConverter.fromJson(content, typeArgument);
    }

    public String getListKey() {
        return "list";
    }

    // 解析json数据内容 支持指定解析成数组
    public jsonclasstype parseData(@NonNull FzHttpResponseObject fzResponse) throws Exception {
        return parseElement(fzResponse.data);
    }

    /**
     * Resolve the Type descriptor for your class.
     */
    public static Type resolveTypeArgument(Class<?> subclass) {
        // Climbs past non-generic superclasses until it meets a parameterized one and returns that
        // type's first argument; reaching Object throws. For Foo extends Base and Base extends
        // JsonResponseTask<List<Bar>>, Base is skipped and List<Bar> is returned.
        Type superclass = subclass.getGenericSuperclass();
        while (superclass instanceof Class) {
            if (superclass == Object.class) {
                throw new RuntimeException(subclass.getName() + " extends " + subclass.getSuperclass().getName() + ": missing type parameter.");
            }
            superclass = ((Class) superclass).getGenericSuperclass();
        }
        return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
