/*
 * Listener type for clicks on a child view of an item in BaseRecyclerViewAdapter (kept on the
 * adapter beside OnItemClickListener).
 */
package com.cyvenor.groot.voice.ui.view

interface OnItemChildClickListener<T>
