/*
 * Holder-side child click relay that holds the creating adapter and an int, which
 * onCreateViewHolder fills with the row's view type.
 */
package com.cyvenor.groot.voice.ui.view.mic.adapter;

public final class AdapterItemChildClickListener implements BaseRecyclerViewAdapter.BaseViewHolder.OnHolderItemChildClickListener {

    public final BaseRecyclerViewAdapter adapter;

    public final int position;

    public AdapterItemChildClickListener(BaseRecyclerViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
