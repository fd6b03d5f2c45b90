/*
 * VAST model: HeadInfo, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeadInfo {
    private boolean showHead;
    private String userAvater;
    private String userName;

    public HeadInfo setShowHead(boolean showHead) {
        this.showHead = showHead;
        return this;
    }

    public HeadInfo setUserAvater(String userAvater) {
        this.userAvater = userAvater;
        return this;
    }

    public HeadInfo setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
