/*
 * Adapts a list of T to a RecyclerView and shows a single empty-state row whenever the list is
 * null or empty. In that case getItemCount reports 1 and getItemViewType reports -1.
 * onCreateViewHolder turns that -1 into an empty holder, and onBindViewHolder routes it to
 * onBindEmpty. Otherwise subclasses build holders in onCreateItemViewHolder and fill them through
 * bindData and onBindItems, while clicks and long clicks on each item's root view go to the public
 * listener fields. The context field is filled only in onCreateViewHolder, so empty-view inflation
 * depends on that call having run first.
 */
package com.cyvenor.groot.voice.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.groot.voice.R;
import com.cyvenor.groot.voice.ui.listener.OnAdapterItemClickListener;
import com.cyvenor.groot.voice.ui.listener.OnItemLongClickListener;

import java.util.List;

/**
 * RecyclerView 基础适配器
 */
public abstract class RoomBaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RoomBaseRecyclerViewAdapter.ViewHolder<T>> {

    /**
     * Null and empty are treated alike: both produce the single empty row instead of any items.
     */
    public List<T> items;

    /**
     * 为 true 时空状态固定使用默认空布局，为 false 时 customView / layoutId 生效
     */
    public boolean emptyViewEnabled;

    /**
     * 自定义空布局视图
     */
    public View customView;
    @LayoutRes
    public int layoutId;
    public Context context;

    /**
     * Subclasses may override this to change the default empty layout. createEmptyHolder keeps it
     * only when customView, layoutId and emptyViewEnabled leave it in place.
     */
    public int getEmptyLayoutId() {
        return R.layout.voice_layout_no_data_show_nothing;
    }

    /**
     * Relies on context, which onCreateViewHolder assigns from the parent before any holder is
     * made.
     */
    public final View inflateEmptyView(ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(getEmptyLayoutId(), viewGroup, false);
    }

    /**
     * 是否使能 item 点击事件。注意，开启后在初始化 ViewHolder 时，布局最外层监听 OnClick 点击事件
     *
     * @return 是否使能
     */
    public boolean isItemClickEnabled() {
        return true;
    }

    /**
     * 是否使能 item 长按事件。注意，开启后在初始化 ViewHolder 时，布局最外层监听 OnLongClick 点击事件
     *
     * @return 是否使能
     */
    public boolean isItemLongClickEnabled() {
        return true;
    }

    public void dispatchItemClick(View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
    }

    public boolean dispatchItemLongClick(View view, int position) {
        if (itemLongClickListener != null) {
            return itemLongClickListener.onItemLongClick(view, position);
        }

        // Returning false when no listener is set leaves the long press unconsumed.
        return false;
    }

    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row, not zero, so the empty view has a slot. For example, 0
        // items or a null list gives 1, and 3 items gives 3.
        return items == null || items.isEmpty() ? 1 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || items.isEmpty()) {
            // -1 marks the empty row, so getItemType overrides must never return -1, or a real
            // item would be sent down the empty path.
            return -1;
        }

        return getItemType(position);
    }

    @CallSuper
    @Override
    public void onBindViewHolder(@NonNull ViewHolder<T> holder, int position) {
        // The holder's adapter field is refreshed on every bind, before either the empty or the
        // item branch runs.
        ViewHolder.bindAdapter(holder, this);
        if (isEmptyPosition(position)) {
            holder.onBindEmpty();
            return;
        }

        if (items != null && !items.isEmpty()) {
            // bindData gets the single item. onBindItems then gets the whole list with the
            // position, so a holder can also look at other entries.
            holder.bindData(getItem(position), position);
            holder.onBindItems(items, position);
        }

    }

    public ViewHolder<T> createEmptyHolder(ViewGroup parent) {
        // Later checks overwrite earlier ones, so the order of precedence is emptyViewEnabled,
        // then layoutId, then customView, then the default layout. For example, with customView
        // set and layoutId 0, the custom view is used. The default layout is inflated first in
        // every case.
        View emptyView = inflateEmptyView(parent);
        if (customView != null) {
            emptyView = customView;
        }
        if (layoutId > 0) {
            emptyView = LayoutInflater.from(context)
                    .inflate(layoutId, parent, false);
        }
        if (emptyViewEnabled) {
            emptyView = LayoutInflater.from(context)
                    .inflate(R.layout.voice_layout_no_data_show_nothing, parent, false);
        }
        // The empty holder binds no data; onBindEmpty is its only bind hook.
        return new ViewHolder<T>(emptyView) {
            @Override
            public void bindData(T data, int position) {
            }
        };
    }

    @Override
    @NonNull
    public ViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored here so that inflateEmptyView and createEmptyHolder can inflate with the parent's
        // context.
        context = parent.getContext();
        if (viewType == -1) {
            return createEmptyHolder(parent);
        }

        ViewHolder<T> holder = onCreateItemViewHolder(parent, viewType);
        if (isItemClickEnabled()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at creation, so a
                    // moved item reports where it is now. For an unbound holder, RecyclerView
                    // returns NO_POSITION (-1).
                    dispatchItemClick(v, holder.getBindingAdapterPosition());
                }
            });
        }

        if (isItemLongClickEnabled()) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return dispatchItemLongClick(v, holder.getBindingAdapterPosition());
                }
            });
        }


        return holder;
    }

    public abstract ViewHolder<T> onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Returns 0 for every row unless overridden, and the value is passed on as the view type for
     * non-empty lists.
     */
    public int getItemType(int position) {
        return 0;
    }

    /**
     * 判断是否为空状态的位置
     *
     * @param position 位置
     * @return true - 为空位置，false - 不为空位置
     */
    public boolean isEmptyPosition(int position) {
        return getItemViewType(position) == -1;
    }

    public static abstract class ViewHolder<T> extends RecyclerView.ViewHolder {
        public RecyclerView.Adapter<ViewHolder<T>> adapter;

        public static void bindAdapter(ViewHolder holder, RoomBaseRecyclerViewAdapter adapter) {
            holder.setAdapter(adapter);
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Called from the constructor, so a subclass's own field initializers have not yet run
            // when its onInitView executes.
            onInitView(itemView);
        }

        public void onInitView(View view) {

        }

        public abstract void bindData(T data, int position);

        public void onBindItems(List<T> items, int position) {

        }

        public void onBindEmpty() {

        }

        /**
         * Typed setter reached through bindAdapter, which passes raw types so the adapter can call
         * it with its own generic holder.
         */
        public final void setAdapter(RoomBaseRecyclerViewAdapter<T> adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * Item 子视图点击事件
     */
    public interface OnItemSubViewClickListener {

    }

    /**
     * Item 点击事件
     */
    public OnAdapterItemClickListener itemClickListener;

    /**
     * Item 长按事件
     */
    public OnItemLongClickListener itemLongClickListener;
}
