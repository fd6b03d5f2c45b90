/*
 * A pay-mode row that inflates an icon, a name and a check box into itself and fills them from the
 * styleable attributes checked, icon and name. Every constructor ends in init, which reads the
 * attributes and recycles the TypedArray before applying them. Any failure there is logged and
 * leaves the row partly set up. The row swallows every touch, so its check state changes only
 * through setChecked.
 */
package com.cyvenor.diana.sdk.ui.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.utils.MiniLog;

public class MiniPayModeItemView extends LinearLayout {

    private ImageView mPrefixIconView;
    private TextView mPayModeTextView;
    private CheckBox mCheckBox;

    public MiniPayModeItemView(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        try {
            inflate(getContext(), R.layout.diana_item_cashier_paymode, this);
            mPrefixIconView = findViewById(R.id.cashier_item_icon);
            mPayModeTextView = findViewById(R.id.cashier_item_name);
            mCheckBox = findViewById(R.id.cashier_item_checkbox);

            // With null attrs, as from the code-only constructor, the defaults apply: unchecked,
            // no icon and no name.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MiniPayModeItemView);
            boolean checked = array.getBoolean(R.styleable.MiniPayModeItemView_checked, false);
            Drawable iconRes = array.getDrawable(R.styleable.MiniPayModeItemView_icon);
            String payModeName = array.getString(R.styleable.MiniPayModeItemView_name);
            array.recycle();

            mPrefixIconView.setImageDrawable(iconRes);
            mPayModeTextView.setText(payModeName);
            mCheckBox.setChecked(checked);
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public MiniPayModeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MiniPayModeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
}
