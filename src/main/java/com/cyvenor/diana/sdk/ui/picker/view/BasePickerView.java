/*
 * The bottom sheet every picker shows: a bar with cancel and confirm over the picker's own body.
 * Cancel calls the options' cancel listener, confirm calls returnData; both dismiss the sheet.
 */
package com.cyvenor.diana.sdk.ui.picker.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyvenor.diana.sdk.ui.picker.configure.PickerOptions;

import java.util.List;

/**
 * A subclass fills contentContainer and may call initTitleBar in its constructor; rootView gets
 * the bar at once, while contentContainer is attached only in show unless the subclass already
 * added it, so the bar stays above the body.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final Context context;
    protected final LinearLayout contentContainer;
    protected final LinearLayout rootView;
    /**
     * Created on the first show and reused after that; while it is null, dismiss does nothing and
     * isShowing returns false.
     */
    private Dialog dialog;

    public BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        context = options.context;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.setGravity(Gravity.CENTER);
    }

    /**
     * Adds the cancel/confirm bar; the single-item list has no confirm and skips it.
     */
    protected void initTitleBar() {
        // The bar and its divider go into rootView now, ahead of contentContainer, which show
        // appends later.
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton("取消");
        cancel.setOnClickListener(v -> {
            if (mPickerOptions.cancelListener != null) {
                mPickerOptions.cancelListener.onClick(v);
            }
            dismiss();
        });
        View space = new View(context);
        TextView confirm = barButton("确定");
        // Confirm lets the subclass report its result before the sheet is dismissed.
        confirm.setOnClickListener(v -> {
            returnData(v);
            dismiss();
        });
        bar.addView(cancel);
        // A zero-width spacer with weight 1 takes the free width, pushing cancel to the left edge
        // and confirm to the right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        rootView.addView(bar);
        View divider = new View(context);
        divider.setBackgroundColor(mPickerOptions.dividerColor);
        rootView.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private TextView barButton(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        // Converts 16 dp to pixels: at density 2.0 the side padding is 32 px and the top and
        // bottom padding half that, 16 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        return button;
    }

    /**
     * A wheel column over the given texts, showing the selected index.
     */
    protected NumberPicker addColumn(List<String> values, int selected) {
        NumberPicker column = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's text field from taking focus and opening the
        // keyboard on a tap.
        column.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setColumnValues(column, values, selected);
        // Zero width with weight 1 gives every column an equal share of the row.
        contentContainer.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return column;
    }

    protected void setColumnValues(NumberPicker column, List<String> values, int selected) {
        // A null or empty list becomes one blank entry, so the wheel always has at least one row
        // and a max value of at least zero.
        String[] texts = values == null || values.isEmpty() ? new String[]{""} : values.toArray(new String[0]);
        // Clearing the old texts first keeps the new range from being applied while an old,
        // possibly shorter array is still set, which would index past its end when the wheel
        // redraws.
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(texts.length - 1);
        column.setDisplayedValues(texts);
        column.setWrapSelectorWheel(mPickerOptions.cyclic);
        // The index is clamped into the list: asking for 5 with three texts selects 2, and -1
        // selects 0.
        column.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
    }

    protected abstract void returnData(View v);

    public void show() {
        if (dialog == null) {
            // A subclass may already have attached contentContainer itself, and adding a view that
            // has a parent throws, hence the check.
            if (rootView.indexOfChild(contentContainer) < 0) {
                rootView.addView(contentContainer);
            }
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            if (window != null) {
                // Bottom gravity with full width and wrapped height makes the dialog sit as a
                // sheet along the screen's bottom.
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
