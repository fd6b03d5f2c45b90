/*
 * VAST model: BubbleMessage, with the members that VastParser fills while it reads an ad server answer.
 */
package com.renvivel.viewgroup.dynamicview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BubbleMessage {
    private final String type;

    public BubbleMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    private String avatar;
    private String content;
    private String name;

    public BubbleMessage setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public BubbleMessage setContent(String content) {
        this.content = content;
        return this;
    }

    public BubbleMessage setName(String name) {
        this.name = name;
        return this;
    }
}
