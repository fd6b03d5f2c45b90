/*
 * VAST model: AiFollowInfo, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiFollowInfo {
    private String buttonDesc;
    private String color;
    private int textPos;
    private String title;

    public AiFollowInfo setButtonDesc(String buttonDesc) {
        this.buttonDesc = buttonDesc;
        return this;
    }

    public AiFollowInfo setColor(String color) {
        this.color = color;
        return this;
    }

    public AiFollowInfo setTextPos(int textPos) {
        this.textPos = textPos;
        return this;
    }

    public AiFollowInfo setTitle(String title) {
        this.title = title;
        return this;
    }
}
