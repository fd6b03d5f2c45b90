/*
 * An AppCompatEditText whose input connection is always wrapped in one MiniInputConnProxy, so key
 * events from the soft keyboard reach a listener set through setOnKeyPressListener.
 */
package com.cyvenor.diana.sdk.ui.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import com.cyvenor.diana.sdk.utils.MiniLog;

public class MiniAppInput extends AppCompatEditText {

    private static final String TAG = "MiniAppInput";

    private MiniInputConnProxy mConn;

    public MiniAppInput(Context context) {
        super(context);
        init();
    }

    public MiniAppInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiniAppInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The proxy starts with no target; onCreateInputConnection supplies one each time the
        // system asks.
        mConn = new MiniInputConnProxy(null, true);
    }

    //包装输入连接,以便监听软键盘发送的按键事件
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        MiniLog.debug(TAG, "onCreateInputConnection : " + outAttrs);
        // The same proxy is re-pointed at each new connection, so a listener set once stays in
        // effect.
        mConn.setTarget(super.onCreateInputConnection(outAttrs));
        return mConn;
    }

    public void setOnKeyPressListener(MiniInputConnProxy.OnKeyPressListener listener) {
        if (mConn != null) {
            mConn.setKeyPressListener(listener);
        }
    }

}
