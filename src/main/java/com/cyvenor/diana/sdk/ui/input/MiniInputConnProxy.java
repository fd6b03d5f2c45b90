/*
 * Wraps an InputConnection: it logs commits and passes each key-down from sendKeyEvent to an
 * optional listener, then forwards the event unchanged. Because it is created mutable, the target
 * may start as null and be replaced later through setTarget, as MiniAppInput does whenever a new
 * connection is created.
 */
package com.cyvenor.diana.sdk.ui.input;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import com.cyvenor.diana.sdk.utils.MiniLog;

public class MiniInputConnProxy extends InputConnectionWrapper {

    /**
     * When null, key events are only forwarded.
     */
    public OnKeyPressListener keyPressListener;

    public MiniInputConnProxy(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setKeyPressListener(OnKeyPressListener listener) {
        keyPressListener = listener;
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        MiniLog.debug("MiniInputConnProxy", "commitCompletion : " + text);
        return super.commitCompletion(text);
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        MiniLog.debug("MiniInputConnProxy", "commitContent : " + inputContentInfo);
        return super.commitContent(inputContentInfo, flags, opts);
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        MiniLog.debug("MiniInputConnProxy", "CorrectionInfo : " + correctionInfo);
        return super.commitCorrection(correctionInfo);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        MiniLog.debug("MiniInputConnProxy", "commitText : " + text + "; newCursorPosition : " + newCursorPosition);
        return super.commitText(text, newCursorPosition);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (keyPressListener != null) {
            // Only ACTION_DOWN reaches the listener, so a press and its release count once; the
            // event is forwarded to the target afterwards in every case.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keyPressListener.onKeyPress(event.getKeyCode());
            }
        }
        MiniLog.debug("MiniInputConnProxy", "sendKeyEvent : " + event);
        return super.sendKeyEvent(event);
    }

    //键盘监听
    public interface OnKeyPressListener {

        /**
         * Receives the KeyEvent key code of each key-down.
         */
        void onKeyPress(int keyCode);

    }
}
