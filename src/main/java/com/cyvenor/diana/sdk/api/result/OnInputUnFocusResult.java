/*
 * Pairs an input id with its text for the moment an input loses focus, using plain getters and
 * setters; @Keep keeps the class and its members under their names through shrinking.
 */
package com.cyvenor.diana.sdk.api.result;

import androidx.annotation.Keep;

@Keep
public class OnInputUnFocusResult {

    private String inputId;
    private String text;

    @Override
    public String toString() {
        return "OnInputConfirmResult{" +
                "inputId=" + inputId +
                ", text='" + text + '\'' +
                '}';
    }

    public String getInputId() {
        return inputId;
    }

    public String getText() {
        return text;
    }

    public void setInputId(String inputId) {
        this.inputId = inputId;
    }

    public void setText(String text) {
        this.text = text;
    }

}
