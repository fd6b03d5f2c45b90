/*
 * Holder-side item click relay that holds the adapter which created the holder and no other state.
 */
package com.cyvenor.groot.voice.ui.view.mic.adapter;

public final class AdapterItemClickListener implements BaseRecyclerViewAdapter.BaseViewHolder.OnHolderItemClickListener {

    public final BaseRecyclerViewAdapter adapter;

    public AdapterItemClickListener(BaseRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }
}
