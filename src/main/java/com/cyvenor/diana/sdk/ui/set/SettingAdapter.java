/*
 * Shows one row per DianaAuthInfo, with its title and a switch that is checked when state is 1.
 * User toggles are reported to a single listener together with the row's item. A null list is
 * replaced by an empty one, so counting and binding never see null.
 */
package com.cyvenor.diana.sdk.ui.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.db.DianaAuthInfo;

import java.util.Collections;
import java.util.List;

class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {

    public List<DianaAuthInfo> items;
    public OnItemChangedListener listener;

    public SettingAdapter(Context context, List<DianaAuthInfo> list) {
        this.items = list;

        if (items == null) {
            // The replacement list is immutable and empty, so the adapter then shows no rows.
            this.items = Collections.EMPTY_LIST;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DianaAuthInfo info = items.get(position);
        holder.bind(info);
        // A fresh listener is attached after bind, so a recycled switch reports the item it
        // currently shows rather than an earlier one.
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is read at toggle time, so setListener may be called after the
                // adapter is attached, as SetFragment does.
                if (listener != null) {
                    listener.onItemChanged(info, isChecked);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.diana_item_setting, parent, false);

        return new ViewHolder(view);
    }

    public void setListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public Switch switchButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            switchButton = itemView.findViewById(R.id.btn_switch);
        }

        public void bind(DianaAuthInfo info) {
            // The previous listener is cleared before setChecked. Otherwise restoring a recycled
            // switch would report a toggle for the item it showed before.
            switchButton.setOnCheckedChangeListener(null);
            titleView.setText(info.title);
            if (info.state == 1) {
                switchButton.setChecked(true);
            } else {
                switchButton.setChecked(false);
            }
        }
    }

    public interface OnItemChangedListener {

        /**
         * 权限开关切换回调
         *
         * @param info 对应的权限信息
         * @param isOn 是否已经勾选，false 表示未勾选
         */
        void onItemChanged(DianaAuthInfo info, boolean isOn);
    }
}
