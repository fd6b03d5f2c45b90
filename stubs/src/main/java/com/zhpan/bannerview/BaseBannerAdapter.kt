/*
 * Stand-in for BannerViewPager's page adapter (com.zhpan.bannerview, zhpanvip/BannerViewPager, not on
 * Maven Central): inflates getLayoutId's layout for each page and hands it to onBind with its item.
 */
package com.zhpan.bannerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseBannerAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {
    internal var data: List<T> = emptyList()
    internal var pageClick: ((View, Int) -> Unit)? = null

    abstract fun getLayoutId(viewType: Int): Int

    protected abstract fun onBind(holder: BaseViewHolder<T>, data: T?, position: Int, pageSize: Int)

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        onBind(holder, data.getOrNull(position), position, data.size)
        holder.itemView.setOnClickListener { v -> pageClick?.invoke(v, holder.bindingAdapterPosition) }
    }
}

/** One page of a BannerViewPager. */
open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun <V : View> findViewById(id: Int): V? = itemView.findViewById(id)
}
