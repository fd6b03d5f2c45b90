package com.cyvenor.im.sdk.base.bean;

import java.util.List;
import java.io.Serializable;

/**
 * Which mark types to load; empty loads all.
 */
public class MGIMMarkOptions implements Serializable {
    private List<String> markList;

    public List<String> getMarkList() {
        return markList;
    }

    public void setMarkList(List<String> markList) {
        this.markList = markList;
    }
}
