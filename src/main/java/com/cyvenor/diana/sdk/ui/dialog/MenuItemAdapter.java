/*
 * Adapts a list of text-and-icon menu entries to RecyclerView rows, binding each entry's title and
 * icon and forwarding icon taps, with their entry, to one shared listener.
 */
package com.cyvenor.diana.sdk.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.diana.R;

import java.util.Collections;
import java.util.List;

class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(MenuItemInfo item);
    }

    public List<MenuItemInfo> items;
    public OnItemClickListener itemClickListener;

    /**
     * A null list becomes an immutable empty list, so getItemCount and binding never see null; a
     * non-null list is kept as the same reference, so later changes show only after the adapter is
     * notified.
     */
    public MenuItemAdapter(List<MenuItemInfo> items) {
        this.items = items;
        if (items == null) {
            this.items = Collections.emptyList();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemAdapter.ViewHolder holder, int position) {
        final MenuItemInfo info = items.get(position);
        holder.bind(info);
        // Only the icon gets the click handler, not the whole row; the listener field is read at
        // tap time, so it may be assigned after the adapter is attached.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(info);
                }
            }
        });
    }

    @NonNull
    @Override
    public MenuItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.diana_dialog_menu_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
        }

        public void bind(MenuItemInfo info) {
            title.setText(info.text);
            icon.setImageResource(info.iconRes);
        }
    }

    /**
     * Plain value holder; callers such as the menu dialog also use iconRes as the key that picks
     * the entry's action.
     */
    public static class MenuItemInfo {
        public MenuItemInfo(String text, int iconRes) {
            this.text = text;
            this.iconRes = iconRes;
        }

        public String text;
        public int iconRes;
    }
}
