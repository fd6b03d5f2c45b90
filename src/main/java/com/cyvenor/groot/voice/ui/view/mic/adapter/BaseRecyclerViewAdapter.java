/*
 * Adapts a list of items to a RecyclerView, creating each row's view binding and holder through
 * reflection rather than a per-adapter factory. onCreateViewHolder inflates the binding class,
 * then builds the holder class through its public constructor that takes that binding, and
 * attaches click relays only when the matching adapter listener is set. onBindViewHolder hands
 * each item, plus the shared bindType, to the holder's bind. Set holderClass, and optionally
 * bindingClass, before the first row is created; data may be null and counts as empty.
 */
package com.cyvenor.groot.voice.ui.view.mic.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.voice.ui.view.OnItemChildClickListener;
import com.cyvenor.groot.voice.ui.view.OnItemClickListener;
import com.cyvenor.groot.voice.utils.UiUtil;

import java.util.List;

public class BaseRecyclerViewAdapter<B extends ViewBinding, T, H extends BaseRecyclerViewAdapter.BaseViewHolder<B, T>> extends RecyclerView.Adapter<H> {
    public int bindType;
    public List<T> data;
    public Class<H> holderClass;
    public Class<B> bindingClass;

    public OnItemClickListener<T> itemClickListener;

    public OnItemChildClickListener<T> itemChildClickListener;

    /**
     * Instantiates the holder through its constructor taking the binding class.
     */
    @Nullable
    public final H createHolder(B binding) {
        // Must run before the lookup so that a null bindingClass is filled in from holderClass;
        // getConstructor needs a public constructor with exactly that parameter type, otherwise
        // creation fails with an IllegalStateException.
        resolveBindingClass();
        try {
            return holderClass.getConstructor(bindingClass).newInstance(binding);

        } catch (Exception e) {
            throw new IllegalStateException("Cannot create holder " + holderClass, e);
        }
    }

    /**
     * Falls back to the holder's first generic argument when no binding class is set.
     */
    @SuppressWarnings("unchecked")
    public void resolveBindingClass() {
        // Fills the field only once, so a binding class set explicitly is never replaced.
        if (bindingClass == null) {
            bindingClass = (Class<B>) (Class<?>) UiUtil.getGenericClass(holderClass, 0);
        }
    }


    @SuppressWarnings("unchecked")
    public B inflateBinding(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container) {
        resolveBindingClass();
        try {
            return UiUtil.getViewBinding(bindingClass, layoutInflater, container);

        } catch (Exception e) {
            throw new IllegalStateException("Cannot inflate binding " + bindingClass, e);
        }
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        // Every row gets the same bindType, so any per-row variation has to come from the item
        // itself.
        holder.bind(data.get(position),bindType);
    }


    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        H holder = createHolder(inflateBinding(LayoutInflater.from(parent.getContext()), parent));

        // Relays are attached only at creation time, so a listener set after rows exist reaches
        // only holders created later.
        if (itemClickListener !=null) {
            holder.itemClickListener = new AdapterItemClickListener(this);
        }

        if (itemChildClickListener !=null) {
            holder. itemChildClickListener = new AdapterItemChildClickListener(this, viewType);
        }
        return holder;
    }


    public abstract static class BaseViewHolder<B extends ViewBinding, T> extends RecyclerView.ViewHolder {

        public OnHolderItemClickListener itemClickListener;

        public OnHolderItemChildClickListener itemChildClickListener;

        protected BaseViewHolder(@NonNull B binding) {
            super(binding.getRoot());
        }

        /**
         * Binds the item data to the views.
         *
         * @param data data
         * @param type bind type
         */
        public abstract void bind(@Nullable T data,int type);

        public interface OnHolderItemClickListener {
        }

        public interface OnHolderItemChildClickListener {
        }
    }
}
