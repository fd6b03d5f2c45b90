/*
 * VAST model: VoteInfo, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteInfo {
    private List<VoteOption> optionList = new ArrayList<>();
    private String banner;
    private String color;
    private String icon;
    private String title;

    public void addOption(VoteOption item) {
        optionList.add(item);
    }

    public VoteInfo setBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public VoteInfo setColor(String color) {
        this.color = color;
        return this;
    }

    public VoteInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public VoteInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The vote's banner picture, shown as the float ad's creative.
     */
    public String getMessage() {
        return banner;
    }
}
