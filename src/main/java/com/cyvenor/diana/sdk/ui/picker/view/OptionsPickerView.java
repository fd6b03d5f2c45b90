/*
 * Up to three linked columns: the second lists the children of the first column's choice, the
 * third those of the second. Confirm reports the three indexes to the options-select listener.
 */
package com.cyvenor.diana.sdk.ui.picker.view;

import android.view.View;
import android.widget.NumberPicker;

import com.cyvenor.diana.sdk.ui.picker.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    /**
     * The current index of each column; all three are reported on confirm even when a column is
     * absent, where the index stays 0 unless setSelectOptions set it.
     */
    private final int[] selectedIndexes = new int[3];
    private NumberPicker column1, column2, column3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        initTitleBar();
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selectedIndexes[0] = option1;
        selectedIndexes[1] = option2;
        selectedIndexes[2] = option3;
        refresh();
    }

    /**
     * The lists are parallel: options2.get(i) lists the children of first-column item i, and
     * options3.get(i).get(j) those of second-column item j under it; columns two and three are
     * made only for non-null lists, then refresh fills them from the current indexes.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        options1Items = options1;
        options2Items = options2;
        options3Items = options3;
        // Removing the old wheels lets setPicker run again with new data.
        contentContainer.removeAllViews();
        column1 = addColumn(texts(options1), selectedIndexes[0]);
        // A new first-column choice resets the lower indexes to 0, since the old ones may not
        // exist under the new parent.
        column1.setOnValueChangedListener((p, o, n) -> {
            selectedIndexes[0] = n;
            selectedIndexes[1] = 0;
            selectedIndexes[2] = 0;
            refresh();
        });
        if (options2 != null) {
            // Made empty here; refresh fills it for the current first-column choice.
            column2 = addColumn(null, 0);
            column2.setOnValueChangedListener((p, o, n) -> {
                selectedIndexes[1] = n;
                selectedIndexes[2] = 0;
                refresh();
            });
        }
        if (options3 != null) {
            column3 = addColumn(null, 0);
            // Nothing depends on the third column, so it only records its index and does not
            // refresh.
            column3.setOnValueChangedListener((p, o, n) -> selectedIndexes[2] = n);
        }
        refresh();
    }

    /**
     * Before setPicker has made column1 this does nothing, so indexes from an earlier
     * setSelectOptions call are only stored and are applied when setPicker calls refresh.
     */
    private void refresh() {
        if (column1 == null) {
            return;
        }
        // The first column's display is clamped to its last row.
        column1.setValue(Math.min(selectedIndexes[0], column1.getMaxValue()));
        List<T> second = child(options2Items, selectedIndexes[0]);
        if (column2 != null) {
            setColumnValues(column2, texts(second), selectedIndexes[1]);
        }
        if (column3 != null) {
            // With indexes (1, 2, x) the third column lists options3Items.get(1).get(2); a missing
            // level at any step gives null and so a single blank row.
            setColumnValues(column3, texts(child(child(options3Items, selectedIndexes[0]), selectedIndexes[1])), selectedIndexes[2]);
        }
    }

    /**
     * Returns null for a null list or an out-of-range index instead of throwing, which lets
     * lookups be nested.
     */
    private static <E> E child(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    /**
     * Each item's text is String.valueOf, so its toString decides, and a null item shows as
     * "null".
     */
    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                texts.add(String.valueOf(item));
            }
        }
        return texts;
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(selectedIndexes[0], selectedIndexes[1], selectedIndexes[2], v);
        }
    }
}
