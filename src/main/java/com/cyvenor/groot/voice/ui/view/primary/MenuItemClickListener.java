/*
 * Menu callback for a typed item tap with its view, a text pick, or an emoji pick.
 */
package com.cyvenor.groot.voice.ui.view.primary;

import android.view.View;

import com.cyvenor.groot.arch.database.Emoji;

public interface MenuItemClickListener {

    void onChatExtendMenuItemClick(int itemId, View menuItem);

    void onSendMessage(String content);

    void onSendEmoji(Emoji item);
}
