/*
 * VAST model: AdOptions, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renvivel.viewgroup.dynamicview.BubbleMessage;

public class AdOptions {
    private List<BubbleMessage> messageList = new ArrayList<>();
    private String avatar;
    private String name;

    public void addMessage(BubbleMessage item) {
        messageList.add(item);
    }

    public AdOptions setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public AdOptions setName(String name) {
        this.name = name;
        return this;
    }
}
