/*
 * Callback interface for long presses on list items, given the pressed view and position.
 */
package com.cyvenor.groot.voice.ui.listener;

import android.view.View;

public interface OnItemLongClickListener {
  /**
   * 长按条目事件
   * @param view 被长按的view
   * @param position 条目的位置
   * @return true 表示事件被消费了,false 表示事件未被消费
   */
  boolean onItemLongClick(View view, int position);
}
