/*
 * A list of texts in a bottom sheet with a cancel row: a tap on a text reports its position and
 * text; cancel (and dismissing the sheet) reports through OnCancelListener.
 */
package com.cyvenor.diana.sdk.ui.picker.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.diana.sdk.ui.picker.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * It never calls initTitleBar, so there is no confirm bar; the constructor attaches
 * contentContainer itself, and show then finds it and skips adding it again.
 */
public class SingleItemPickerView extends BasePickerView {

    public interface OnCancelListener {
        void onCancel();
    }

    private final SelectItemAdapter adapter = new SelectItemAdapter();
    private OnCancelListener onCancelListener;

    public SingleItemPickerView(PickerOptions options) {
        super(options);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // The horizontal container holds only the list, which takes the full width.
        contentContainer.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancel = SelectItemAdapter.itemView(context, "取消");
        // The cancel listener is told before the sheet is dismissed.
        cancel.setOnClickListener(v -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
            dismiss();
        });
        // Adding the list container first places it above the cancel row.
        rootView.addView(contentContainer);
        rootView.addView(cancel);
    }

    public void setOnItemClickListener(SelectItemAdapter.OnItemClickListener listener) {
        adapter.listener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    /**
     * The items are copied into the adapter's own list, a null list just clears it, and every row
     * is redrawn.
     */
    public void setItems(List<String> items) {
        adapter.items.clear();
        if (items != null) {
            adapter.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * With no confirm button, a choice is reported through the item listener rather than here.
     */
    @Override
    protected void returnData(View v) {
    }

    /**
     * Rows are plain TextViews; the list of texts and the click listener live here and are set
     * through the outer view.
     */
    public static class SelectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public interface OnItemClickListener {
            void onItemClick(int position, String text);
        }

        final List<String> items = new ArrayList<>();
        OnItemClickListener listener;

        /**
         * Used for both the rows and the cancel row: centred 16 sp text with 14 dp padding on
         * every side, 28 px at density 2.0.
         */
        static TextView itemView(android.content.Context context, String text) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(16);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
            return new RecyclerView.ViewHolder(itemView(parent.getContext(), "")) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String text = items.get(position);
            ((TextView) holder.itemView).setText(text);
            // The position is read when the row is tapped, not when it is bound, so a row moved
            // since binding reports where it is now, and a row with NO_POSITION, such as one being
            // removed, reports nothing.
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getBindingAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    // The text is read from the list at tap time, not from the value captured at
                    // bind.
                    listener.onItemClick(pos, items.get(pos));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
