/*
 * Carries the input id, the key code and the text of a key event, with accessors and a toString;
 * @Keep keeps the names through shrinking.
 */
package com.cyvenor.diana.sdk.api.result;

import androidx.annotation.Keep;

@Keep
public class OnKeyEventResult {

    private String inputId;
    /**
     * keyCode is a plain int that defaults to 0; this class does not check it against any set of
     * keys.
     */
    private int keyCode;
    private String text;

    @Override
    public String toString() {
        return "OnKeyEventResult{" +
                "inputId='" + inputId + '\'' +
                ", keyCode=" + keyCode +
                ", text='" + text + '\'' +
                '}';
    }

    public String getInputId() {
        return inputId;
    }

    public int getKeyCode() {
        return keyCode;
    }


    public String getText() {
        return text;
    }

    public void setInputId(String inputId) {
        this.inputId = inputId;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setText(String text) {
        this.text = text;
    }
}
