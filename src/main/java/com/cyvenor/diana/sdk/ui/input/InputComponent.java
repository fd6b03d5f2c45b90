/*
 * Keeps one native text field floating over a page's web view for page script. insertInput parses
 * JSON params, builds and styles a MiniAppInput, and places it at absolute coordinates inside the
 * web view. It then shows the soft keyboard and wires listeners that report confirm, unfocus, key
 * and keyboard-height events back through page.subscribeHandler. Only one field exists at a time:
 * input, textWatcher, inputShowTime, focusTime and h5BodyHeight all describe the current field.
 * Inserting a new field first tears down the old one. updateInput moves and resizes the live
 * field, and removeInput plus the confirm and unfocus paths all end in removeInputView, which
 * nulls input so later callbacks do nothing.
 */
package com.cyvenor.diana.sdk.ui.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.diana.sdk.api.error.page.UiApiError;
import com.cyvenor.diana.sdk.api.params.CreateInputParams;
import com.cyvenor.diana.sdk.api.result.OnInputConfirmResult;
import com.cyvenor.diana.sdk.api.result.OnInputUnFocusResult;
import com.cyvenor.diana.sdk.api.result.OnKeyEventResult;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.page.view.PageWebView;
import com.cyvenor.diana.sdk.ui.TextWatcherLite;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.KeyboardStatusWatcher;
import com.cyvenor.diana.sdk.utils.KeyboardUtils;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;

import org.json.JSONObject;

//input组件
public class InputComponent {

    /**
     * Shared instance created lazily by getInstance; every page uses it, so the fields below
     * always describe whichever field was inserted last.
     */
    public static volatile InputComponent instance;
    /**
     * The field currently shown, or null once removeInputView has run; listeners check it for null
     * because their callbacks can arrive after removal.
     */
    public MiniAppInput input;
    //input 开始时间
    public long inputShowTime = 0;
    /**
     * View id assigned in applyInputStyle and sent as inputId in keyboard-height events.
     */
    public int inputId = 0;

    /**
     * Cleared in removeInputView, so each newly inserted field normally gets a watcher bound to
     * itself rather than to the previous field.
     */
    public MyTextWatcherLite textWatcher = null;

    /**
     * Set from the body height that page script reports; it stays 0 when content already overflows
     * the web view, and updateInput adds the scroll offset only while it is positive.
     */
    public int h5BodyHeight = 0;  //html高度 动态
    /**
     * Time of the latest insert; keyboard-closed reports that arrive within 200 ms of it send no
     * onInputUnFocus.
     */
    public long focusTime = 0;


    /**
     * Creates the instance inside a class lock on first use; the second null check stops two
     * threads that both passed the first check from each creating one.
     */
    public static InputComponent getInstance() {
        if (instance == null) {
            synchronized (InputComponent.class) {
                if (instance == null) {
                    instance = new InputComponent();
                }
            }
        }
        return instance;
    }

    /**
     * Creates and shows a new field from JSON args and reports its view id through
     * callback.onSuccess, or UI_API_PARAMS_PARSE_FAIL when args do not parse; when the activity is
     * null or finishing it returns without calling the callback.
     */
    public void insertInput(final Activity activity, final Page page, String args, final ICallback callback) {

        h5BodyHeight = 0;  // 每次创建的时候,恢复初始值

        if (activity == null || activity.isFinishing()) {
            return;
        }

        MiniLog.debug("InputComponent", "input: " + args);
        final CreateInputParams params = MiniAppJson.fromJson(args, CreateInputParams.class);
        if (params == null) {
            callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL);
            return;
        }

        // Only one field is kept: the existing one is removed first, which also hides the keyboard
        // and unregisters its keyboard listener.
        if (input != null) {
            removeInputView(page, input);
        }
        input = new MiniAppInput(activity);

        // Marks the start of this insertion for the 200 ms guard in the keyboard listener below.
        focusTime = System.currentTimeMillis();

        // Must run after input is assigned, because applyInputStyle works on the field directly
        // and gives it the view id reported later.
        applyInputStyle(activity, params);

        //当 keyboard 起来后可以得到真实软键盘值
        try {
            // Every keyboard height change is forwarded to the page, and a height of 0 is treated
            // as the keyboard closing.
            KeyboardUtils.registerSoftInputChangedListener(activity, new KeyboardUtils.OnSoftInputChangedListener() {

                @Override
                public void onSoftInputChanged(int height) {

                    // A non-zero height counts as active: a 900 px keyboard goes out active with
                    // its converted height, while 0 goes out inactive with height 0.
                    forwardKeyboardHeight(page, height != 0, height);
                    if (height == 0) {
                        MiniLog.debug("InputComponent", "" + (System.currentTimeMillis() - focusTime));
                        OnInputUnFocusResult result = new OnInputUnFocusResult();
                        if (input != null) {
                            result.setInputId(String.valueOf(input.getId()));
                            result.setText(input.getText().toString());
                        }
                        // Unfocus is sent only if a field still exists and more than 200 ms have
                        // passed since insertion; for example, a close report 150 ms after
                        // insertion is logged but not sent.
                        if (input != null && (System.currentTimeMillis()-focusTime)>200) {
                            MiniLog.debug("InputComponent", "send userDefined ==> unFocus:" + MiniAppJson.toJson(result));
                            page.subscribeHandler("onInputUnFocus", MiniAppJson.toJson(result));
                        }
                    }
                }
            });
        } catch (Exception e) {
            MiniLog.error("InputComponent", e.getMessage());
        }

        // Params are converted through DensityUtils.dpToPx into pixel values for the absolute
        // layout, and the int casts drop any fractions.
        int x = (int) DensityUtils.dpToPx(params.getX());
        int y = (int) DensityUtils.dpToPx(params.getY());
        int width = (int) DensityUtils.dpToPx(params.getWidth());
        int height = (int) DensityUtils.dpToPx(params.getHeight());

        // These AbsoluteLayout params place the field at x,y inside the web view when it is added
        // below.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);

        // Fires on the IME action: it sends onInputConfirm with the id and text, then, unless
        // confirmHold is set, reports keyboard height 0 and removes the field; returning true
        // consumes the action in every case.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                                            @Override
                                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                                                if (input != null) {
                                                    OnInputConfirmResult result = new OnInputConfirmResult();
                                                    result.setInputId(String.valueOf(input.getId()));
                                                    result.setText(input.getText().toString());
                                                    page.subscribeHandler("onInputConfirm", MiniAppJson.toJson(result));
                                                    if (!params.confirmHold) {  //如果用户控制不隐藏
                                                        forwardKeyboardHeight(page, false, 0);//去隐藏下键盘的高度
                                                        removeInputView(page, v);  //隐藏键盘
                                                    }
                                                }
                                                return true;
                                            }
                                        });

        // Key-downs that MiniInputConnProxy receives through sendKeyEvent arrive here: delete
        // removes one character before the caret, and enter inserts a newline only in multi-line
        // fields.
        input.setOnKeyPressListener(new MiniInputConnProxy.OnKeyPressListener() {
            @Override
            public void onKeyPress(int keyCode) {
                if (keyCode == KeyEvent.KEYCODE_DEL && input != null) {
                    CharSequence charSequence = input.getText();
                    if (charSequence != null && charSequence.length() > 0) {
                        int start = input.getSelectionStart();
                        // A caret at 0 has nothing before it, so nothing is deleted; with the
                        // caret at 3, the character at index 2 is removed.
                        if (start > 0) {
                            input.getText().delete(start - 1, start);
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {//控制多行
                    // Single-line fields fail this check, while textarea fields pass because
                    // applyInputStyle gives them 200 max lines.
                    if (input != null && input.getMaxLines() > 1) {
                        try {
                            int cursorPos = input.getSelectionStart();
                            // A negative selection start means there is no caret, and then nothing
                            // is inserted.
                            if (cursorPos >= 0) {
                                input.getText().insert(cursorPos, "\n");
                            }
                        } catch (Exception e) {
                            // If inserting at the caret throws, the newline is appended at the end
                            // instead, and a second failure is ignored.
                            try {
                                input.getText().append("\n");
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
        });

        // On focus loss the page gets keyboard height 0 and then onInputUnFocus, and the field is
        // removed unless holdKeyboard is set.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MiniLog.debug("InputComponent", "hasFocus : " + hasFocus);
                if (!hasFocus) {
                    OnInputUnFocusResult result = new OnInputUnFocusResult();
                    if (input != null) {
                        result.setInputId(String.valueOf(input.getId()));
                        result.setText(input.getText().toString());
                        MiniLog.debug("InputComponent", "unFocus:" + MiniAppJson.toJson(result));
                        forwardKeyboardHeight(page, false, 0);
                        page.subscribeHandler("onInputUnFocus", MiniAppJson.toJson(result));
                        if (!params.holdKeyboard) {
                            removeInputView(page, v);  //隐藏键盘
                        }
                    }
                }
            }
        });


        String value = params.getValue();
        // A non-empty initial value fills the field with the caret after its last character; an
        // empty or null value leaves the field blank.
        if (!TextUtils.isEmpty(value)) {
            if (input != null) {
                input.setText(value);
                input.setSelection(value.length()); //显示时光标跳到最后一位
            }
        }

        // textWatcher is null after every removeInputView, so this normally builds a watcher for
        // the new field.
        if (textWatcher == null) {
            textWatcher = new MyTextWatcherLite(page, input);
        }

        // 监听输入文字变化
        input.addTextChangedListener(textWatcher);
        try {
            final PageWebView webView = page.getWebView();
            // The field is added fully transparent and gets params.opacity 200 ms later.
            input.setAlpha(0);
            webView.addView(input, lp);
            // 200ms 切换显示
            webView.postDelayed(()->{
                try {
                    // The delayed task checks input for null because the field may have been
                    // removed within those 200 ms.
                    if (input != null) {
                        input.setAlpha(params.opacity);
                    }

                } catch (Exception e) {
                }
            },200);

            // The shared web view keeps its focusable state between inserts, so it is set in both
            // branches: non-focusable with holdKeyboard, focusable otherwise.
            if (params.holdKeyboard) {  //如果用户设置了 那么就设置不可获焦
                webView.setFocusable(false);
            } else {
                webView.setFocusable(true);
            }


            // Start time for the duration in forwardKeyboardHeight; it returns to 0 when the
            // keyboard closes or the field is removed.
            this.inputShowTime = System.currentTimeMillis();


            showSoftKeyboard(activity, params, input); //显示键盘
            // Success is reported right after the keyboard request, before the body-height script
            // below returns.
            callback.onSuccess(String.valueOf(input.getId()));

            // 发出js, 解析BodyHeight, 当不足时调整输入框位置
            page.getWebView().evaluateJavascript(
                    "(function() { return { 'bodyHeight': document.body.clientHeight }; })()",
                    jsResult -> {
                        try {
                            // The script result is a JSON string whose bodyHeight is in CSS
                            // pixels, scaled the same way as the params.
                            JSONObject jsonObject = new JSONObject(jsResult);
                            int bodyHeight = jsonObject.getInt("bodyHeight");
                            h5BodyHeight = (int) DensityUtils.dpToPx(bodyHeight);
                            MiniLog.debug("InputComponent",String.format("editText, insert , paramY:%s, h5BodyHeight:%s, screenHeight:%s",y,  bodyHeight + "->" + h5BodyHeight, page.getWebView().getHeight()));

                            // 内容高度超出 webview 高度(大于4px)时无需调整
                            if (h5BodyHeight - page.getWebView().getHeight() > 4) {
                                // Clearing h5BodyHeight also stops updateInput from adding scroll;
                                // for example, a 2000 px body over an 1800 px web view exceeds it
                                // by 200, which is more than 4, so there is no shift.
                                h5BodyHeight = 0;
                                return;
                            }

                            // 更新输入框位置,考虑到webview
                            int curWebviewScrollY = page.getWebView().getScrollY();
                            // For short content the field moves down by the current web view
                            // scroll: y 300 with scroll 120 becomes 420.
                            input.setY(input.getY() + curWebviewScrollY);
                            MiniLog.debug("InputComponent", "update editText position when h5bodyHeight is less webview height");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
            );


        } catch (Exception e) {
            MiniLog.error(e);
        }
    }


    /**
     * Moves and resizes the existing field from new JSON params and leaves text, style and
     * listeners as they are; it returns silently when the activity is gone or no field exists.
     */
    public void updateInput(Activity activity, Page page, String args, ICallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (input == null) {
            return;
        }
        CreateInputParams params = MiniAppJson.fromJson(args, CreateInputParams.class);
        MiniLog.debug("InputComponent", "update : " + args);
        if (params == null) {
            callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL);
            return;
        }
        params.getValue();

        // The id sent back comes from the params, not from the view; a missing inputId becomes the
        // string null.
        String inputId = params.inputId; //用户传的动态自定义inputId

        try {
            int x = (int) DensityUtils.dpToPx(params.getX());
            int width = (int) DensityUtils.dpToPx(params.getWidth());
            int height = (int) DensityUtils.dpToPx(params.getHeight());
            int y = (int) DensityUtils.dpToPx(params.getY());
            MiniLog.debug("InputComponent",String.format("editText >>> update, paramY:%s, webViewScrollY:%s", y ,  page.getWebView().getScrollY()));

            // Scroll is added only when the page is scrolled and the insert path found short
            // content: y 300 with scroll 120 becomes 420 when h5BodyHeight is 600, and stays 300
            // when it is 0.
            if(page.getWebView().getScrollY() != 0 && h5BodyHeight > 0){
                y = y + page.getWebView().getScrollY();
            }

            // Size changes through the layout params, while setX and setY place the view by
            // changing its translation, leaving the layout's own x and y untouched.
            ViewGroup.LayoutParams layoutParams = input.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            input.setX(x);
            input.setY(y);
            // Any exception while repositioning is swallowed, and success is still reported.
            input.requestLayout();
        } catch (Exception e) {
        }

        callback.onSuccess(String.valueOf("" + inputId));
    }

    //删除输入框
    public void removeInput(Activity activity, Page page, String args, ICallback callback) {
        MiniLog.debug("InputComponent", "removeInput by api:" + args);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (input == null) {
            return;
        }

        // clearFocus runs the focus listener first when the field has focus, so the page gets
        // onInputUnFocus before removeInputView finishes the teardown.
        if (this.input != null) {
            this.input.clearFocus();
            removeInputView(page, this.input);
        }
    }

    /**
     * Detaches the given view, hides the keyboard, unregisters the keyboard listener and resets
     * inputShowTime; the finally block always nulls input and textWatcher and drops
     * keyboardWatcher, unless a null page or web view made it return first.
     */
    public final void removeInputView(Page page, View v) {
        if (page == null || page.getWebView() == null) {
            return;
        }
        try {
            // The view is detached only while a field is current, so a repeat call after input was
            // nulled only hides the keyboard.
            if (input != null) {
                MiniLog.debug("InputComponent", "removeInput really");
                v.setVisibility(View.GONE);
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
            }
            KeyboardUtils.hideSoftInput(page.getActivity());//隐藏键盘 然后移除
            // Unregistering here lets the next insertInput register a fresh listener bound to its
            // own page.
            KeyboardUtils.unregisterSoftInputChangedListener(page.getActivity().getWindow());  //还原 状态
            inputShowTime = 0;
        } catch (Exception e) {
            MiniLog.error(e);
        } finally {
            input = null;
            textWatcher = null;
            try {
                if (this.keyboardWatcher != null) {
                    this.keyboardWatcher.dismiss();
                }
                this.keyboardWatcher = null;
            } catch (Exception e) {
            }
        }
    }


    // 显示键盘
    public final void showSoftKeyboard(Activity activity, CreateInputParams params, EditText editText) {
        try {
            // Focuses the field and asks the input method to show the keyboard; with SHOW_IMPLICIT
            // the system may decline, and any exception is only logged.
            InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    /**
     * Works on the current input, so insertInput must assign it first; it also gives the field its
     * generated view id.
     */
    public final void applyInputStyle(Activity activity, CreateInputParams params) {
        //多行输入
        boolean textArea = "textarea".equals(params.getInputType());

        String textStyle = params.getTextStyle();
        // <p  字体怎么显示的
        if ("bold".equals(textStyle)) {
            // Only bold and italic are recognised; any other textStyle keeps the default typeface.
            input.setTypeface(null, Typeface.BOLD);
        } else if ("italic".equals(textStyle)) {
            input.setTypeface(null, Typeface.ITALIC);
        }
        // p 文本对齐方式
        String textAlign = params.getTextAlign();
        if ("center".equals(textAlign)) {
            input.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else if ("right".equals(textAlign)) {
            input.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        } else if (textArea) {
            // Top-left gravity applies only to textarea fields without center or right alignment.
            input.setGravity(Gravity.TOP | Gravity.LEFT);
        }

        if (!TextUtils.isEmpty(params.getPlaceholder())) {
            input.setHint(params.getPlaceholder());
            // Default hint color, replaced when placeholderColor is given; neither color applies
            // without placeholder text.
            input.setHintTextColor(Color.parseColor("#999999"));
            if (!TextUtils.isEmpty(params.getPlaceholderColor())) {
                input.setHintTextColor(ColorUtil.parseColor(params.getPlaceholderColor()));
            }
        }

        float inputAlpha = params.opacity;
        // Opacity is clamped to 0..1: 1.5 becomes 1, and 0 or below becomes 0 with the cursor
        // hidden.
        if (inputAlpha > 1f) {
            inputAlpha = 1f;
        }
        if (inputAlpha <= 0) {
            input.setCursorVisible(false);
            inputAlpha = 0;
        }
        input.setAlpha(inputAlpha);
        input.requestFocus();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            input.setFocusedByDefault(true);
        }
        //输入框
        if (!textArea) {
            // Single-line fields take their input type and IME action from CreateInputParams
            // lookups; textarea keeps the default type and gets 200 lines, which also enables the
            // enter handler.
            input.setSingleLine(true);
            input.setInputType(CreateInputParams.InputType.getInputType(params.getInputType()));
            input.setImeOptions(CreateInputParams.ImeType.getImeType(params.getImeType()));
        } else {
            input.setMaxLines(200);
        }

        input.setBackground(null);
        //输入框ID 由系统生成,这里进行第一次设定
        input.setId(View.generateViewId());
        // Copied so forwardKeyboardHeight can read the id from this field rather than from the
        // view.
        this.inputId  = input.getId();
        input.setPadding(0, 0, 0, 0);


        // A max length of 0 or less means no length filter is set.
        if (params.getMaxLength() > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(params.getMaxLength())});
        }
        if (!TextUtils.isEmpty(params.getColor())) {
            input.setTextColor(ColorUtil.parseColor(params.getColor()));
        }
        //设置文本大小
        if (params.getFontSize() > 0) {
            // The dp font size is converted by DensityUtils.dpToPx and applied as raw pixels.
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(params.getFontSize()));
        }
        //是否调整键盘高度
        if (params.isAdjustPosition()) {
            Window window = activity.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    /**
     * Sends onKeyboardHeightChange with inputId, height, duration and tabBarHeight; height is
     * reported only when isActive, so closing always sends 0.
     */
    public final void forwardKeyboardHeight(Page page, boolean isActive, int height) {
        JSONObject keyboardHeightData = new JSONObject();
        try {
            // Resetting inputShowTime before the duration is computed means a closed keyboard
            // reports duration 0.
            if (height <= 0) {
                inputShowTime = 0;
            }
            keyboardHeightData.put("inputId", String.valueOf(inputId));
            //关闭输入框的话 默认为0
            keyboardHeightData.put("height", isActive ? DensityUtils.pxToDp(height) : 0);
            // Duration is the time since the field was shown, or 0 when unset: shown at T with a
            // height arriving at T+350 ms gives 350.
            keyboardHeightData.put("duration", inputShowTime > 1000 ? (System.currentTimeMillis() - inputShowTime) : 0);


            int tabBarHeight = 0;
            // Tab bar height is added only in tab mode with a tab bar present, converted back from
            // pixels.
            if (page.tabMode && page.tabBar != null) {
                tabBarHeight = DensityUtils.pxToDp(page.tabBar.getHeight());
            }
            keyboardHeightData.put("tabBarHeight", tabBarHeight);

            if (height == 0) {
                if (input != null) {
                    input.hasFocus();
                }
            }


            MiniLog.debug("InputComponent", "-->: onKeyboardHeightChange: " + keyboardHeightData.toString());
            page.subscribeHandler("onKeyboardHeightChange", keyboardHeightData.toString());
        } catch (Exception e) {
            MiniLog.error("InputComponent", e.getMessage());
        }
    }

    /**
     * Dismissed and cleared in removeInputView's finally block.
     */
    public KeyboardStatusWatcher keyboardWatcher;// 软件盘

    /**
     * Reports each text change to the page as onInputKey, with the field's id and its full current
     * text.
     */
    public class MyTextWatcherLite extends TextWatcherLite {
        public Page page;
        public EditText editText;

        public MyTextWatcherLite(Page page, EditText editText) {
            this.page = page;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                OnKeyEventResult result = new OnKeyEventResult();
                result.setInputId(String.valueOf(editText.getId()));
                result.setText(editText.getText().toString());
                String args = MiniAppJson.toJson(result);
                MiniLog.debug("InputComponent", "onInputKey: " + args);
                page.subscribeHandler("onInputKey", args);
            } catch (Exception e) {
            }
        }
    }
}
