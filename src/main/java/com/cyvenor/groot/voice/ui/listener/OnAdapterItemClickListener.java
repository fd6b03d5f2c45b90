/*
 * Callback reporting a clicked adapter item's view and its position.
 */
package com.cyvenor.groot.voice.ui.listener;

import android.view.View;

public interface OnAdapterItemClickListener {
  void onItemClick(View itemView, int position);
}
