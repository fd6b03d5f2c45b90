/*
 * Carries a synchronous JavaScript call as an event name plus a Gson JsonObject of parameters.
 * toString prints params through JsonObject's own JSON text, wrapped in single quotes.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public class JsSyncCallRequest {

    private String event;
    private JsonObject params;

    public String getEvent() {
        return event;
    }

    public JsonObject getParams() {
        return params;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "JsSyncCallRequest{" +
                "event='" + event + '\'' +
                ", params='" + params + '\'' +
                '}';
    }
}
