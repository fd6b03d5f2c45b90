/*
 * Holds the settings for creating a native text input, extending CreateNativeViewParams. Most
 * options are private fields with getters and setters, and a few are public fields with no
 * accessors. The nested ImeType and InputType classes turn option names into integer codes through
 * fixed lookup tables. @Keep stops shrinking tools from removing or renaming the class.
 */
package com.cyvenor.diana.sdk.api.params;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Keep;

import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.HashMap;
import java.util.Map;

@Keep
public class CreateInputParams extends CreateNativeViewParams {
    private String color;
    private int cursor;
    private int fontSize;
    private String imeType;
    private int maxLength;

    private String placeholder;
    private String placeholderColor;

    private int selectionEnd;
    private int selectionStart;
    private String textAlign;

    private String textStyle;
    private String value;

    private String inputType;

    /**
     * This starts as true, while confirmHold and holdKeyboard start as false; every other field
     * keeps the Java default until it is set.
     */
    private boolean adjustPosition = true;
    public boolean confirmHold = false;
    public boolean holdKeyboard = false;
    /**
     * These public fields have no getters or setters and are read or written directly.
     */
    public float opacity;
    public String inputId;

    public int placeholderFontSize;
    public int lineHeight;

    public String getColor() {
        return color;
    }

    public int getCursor() {
        return cursor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getImeType() {
        return imeType;
    }

    public String getInputType() {
        return inputType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getPlaceholderColor() {
        return placeholderColor;
    }

    public int getSelectionEnd() {
        return selectionEnd;
    }

    public int getSelectionStart() {
        return selectionStart;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public String getValue() {
        return value;
    }

    public boolean isAdjustPosition() {
        return adjustPosition;
    }

    public void setAdjustPosition(boolean adjustPosition) {
        this.adjustPosition = adjustPosition;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setImeType(String imeType) {
        this.imeType = imeType;
    }

    public void setInputType(String type) {
        this.inputType = type;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setPlaceholderColor(String placeholderColor) {
        this.placeholderColor = placeholderColor;
    }

    public void setSelectionEnd(int selectionEnd) {
        this.selectionEnd = selectionEnd;
    }

    public void setSelectionStart(int selectionStart) {
        this.selectionStart = selectionStart;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextStyle(String textStyle) {
        this.textStyle = textStyle;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static class ImeType {

        private static final String DEFAULT = "default";
        private static final String GO = "go";
        private static final String SEARCH = "search";
        private static final String SEND = "send";
        private static final String NEXT = "next";
        private static final String DONE = "done";

        /**
         * Filled only in the static block below and only read afterwards, since it is private and
         * nothing else writes to it.
         */
        private static final Map<String, Integer> sTypeMap = new HashMap<>();

        static {
            sTypeMap.put(DEFAULT, EditorInfo.IME_ACTION_NONE);
            sTypeMap.put(GO, EditorInfo.IME_ACTION_GO);
            sTypeMap.put(SEARCH, EditorInfo.IME_ACTION_SEARCH);
            sTypeMap.put(SEND, EditorInfo.IME_ACTION_SEND);
            sTypeMap.put(NEXT, EditorInfo.IME_ACTION_NEXT);
            sTypeMap.put(DONE, EditorInfo.IME_ACTION_DONE);
        }

        /**
         * Looks up the name case-sensitively and returns 0 when it is null, empty or unknown. For
         * example, "search" gives 3, while "Search" or "" gives 0.
         */
        public static int getImeType(String typeName) {
            int imeType = 0;
            // containsKey is checked before get, so the unboxing on the next line never meets a
            // null Integer.
            if (!TextUtils.isEmpty(typeName) && sTypeMap.containsKey(typeName)) {
                imeType = sTypeMap.get(typeName);
            }
            return imeType;
        }
    }

    public static class InputType {
        public static final String DEFAULT = "default";
        public static final String TEXT = "text";
        public static final String NUMBER = "number";
        public static final String PHONE = "phone";
        public static final String DATETIME = "datetime";
        public static final String NUMBER_SIGNED = "numberSigned";
        public static final String NUMBER_PASSWORD = "numberPassword";
        public static final String PASSWORD = "password";
        public static final String EMAIL = "email";

        /**
         * Names map to fixed codes: "number" gives 0x00000002 and "numberSigned" gives
         * 0x00001000.
         */
        private static final Map<String, Integer> sTypeMap = new HashMap<>();
        private static final String TAG = "InputType";

        static {
            sTypeMap.put(DEFAULT, android.text.InputType.TYPE_NULL);
            sTypeMap.put(TEXT, android.text.InputType.TYPE_CLASS_TEXT);
            sTypeMap.put(NUMBER, android.text.InputType.TYPE_CLASS_NUMBER);
            sTypeMap.put(PHONE, android.text.InputType.TYPE_CLASS_PHONE);
            sTypeMap.put(DATETIME, android.text.InputType.TYPE_CLASS_DATETIME);
            sTypeMap.put(NUMBER_SIGNED, android.text.InputType.TYPE_NUMBER_FLAG_SIGNED);
            sTypeMap.put(NUMBER_PASSWORD, android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            sTypeMap.put(PASSWORD, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            sTypeMap.put(EMAIL, android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        /**
         * Logs the requested name, then returns its mapped code, or 0 for a null, empty or unknown
         * name. That 0 is the same value "default" maps to, so callers cannot tell an unknown name
         * from "default".
         */
        public static int getInputType(String typeName) {
            MiniLog.d(TAG, "getInputType : " + typeName);
            int type = 0;
            if (!TextUtils.isEmpty(typeName) && sTypeMap.containsKey(typeName)) {
                type = sTypeMap.get(typeName);
            }
            return type;
        }
    }
}
