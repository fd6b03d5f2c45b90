/*
 * A row view for one pay mode, with an icon, a name and a check box whose starting values come
 * from the PayModeItemView XML attributes. It takes every touch away from its children, so a tap
 * reaches the row's own click listener and the owner sets the check state through setChecked.
 */
package com.cyvenor.groot.base.pay.layer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyvenor.groot.base.R;

public class MiniPayModeItemView extends LinearLayout {
  private CheckBox mCheckBox;
  private ImageView mPrefixIconView;
  private TextView mPayModeTextView;

  public MiniPayModeItemView(Context context) {
    super(context);
    // With null attributes, obtainStyledAttributes falls back to defaults, so the row starts
    // unchecked with no icon or name.
    init(null);
  }

  public MiniPayModeItemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public MiniPayModeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrsSet) {
    // Any failure while inflating or reading attributes is swallowed, and construction still
    // completes.
    try {
      inflate(getContext(), R.layout.goot_base_item_cashier_paymode, this);
      mPrefixIconView = findViewById(R.id.cashier_item_icon);
      mPayModeTextView = findViewById(R.id.cashier_item_name);
      mCheckBox = findViewById(R.id.cashier_item_checkbox);

      TypedArray ta =
          getContext().obtainStyledAttributes(attrsSet, R.styleable.PayModeItemView);
      boolean checked = ta.getBoolean(R.styleable.PayModeItemView_checked, false);
      Drawable icon = ta.getDrawable(R.styleable.PayModeItemView_icon);
      String name = ta.getString(R.styleable.PayModeItemView_name);
      // Every value has been copied out above, so the shared TypedArray can be handed back before
      // the views are filled.
      ta.recycle();

      mPrefixIconView.setImageDrawable(icon);
      mPayModeTextView.setText(name);
      mCheckBox.setChecked(checked);
    } catch (Exception ignore) {
    }
  }

  public void setChecked(boolean checked) {
    mCheckBox.setChecked(checked);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true for every event keeps the check box from toggling itself; the row's click
    // listener and setChecked are the only way its state changes.
    return true;
  }
}
