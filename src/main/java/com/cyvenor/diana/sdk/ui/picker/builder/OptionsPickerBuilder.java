/*
 * Builds an OptionsPickerView of up to three linked columns.
 */
package com.cyvenor.diana.sdk.ui.picker.builder;

import android.content.Context;
import android.view.View;

import com.cyvenor.diana.sdk.ui.picker.configure.PickerOptions;
import com.cyvenor.diana.sdk.ui.picker.listener.OnOptionsSelectListener;
import com.cyvenor.diana.sdk.ui.picker.view.OptionsPickerView;

/**
 * Every setter writes into this one options object, made with TYPE_PICKER_OPTIONS, and returns the
 * builder, so calls can be chained before build.
 */
public class OptionsPickerBuilder {
    private final PickerOptions options = new PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS);

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options.context = context;
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setOnCancelClickListener(View.OnClickListener listener) {
        options.cancelListener = listener;
        return this;
    }

    public OptionsPickerBuilder setItemVisibleCount(int count) {
        options.itemsVisibleCount = count;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    public OptionsPickerBuilder setCyclic(boolean cyclic) {
        options.cyclic = cyclic;
        return this;
    }

    /**
     * The view keeps this same options object rather than a copy, so a setter called after build
     * still changes what that view reads later, for example cyclic the next time its columns are
     * refilled; T only types the item lists and each item's column text comes from String.valueOf.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
