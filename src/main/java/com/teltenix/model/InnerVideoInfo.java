/*
 * VAST model: InnerVideoInfo, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnerVideoInfo {
    private Map<String, List<String>> impressionMap = new HashMap<>();
    private String starInfoJson;
    public boolean showHead;
    public int showTime;
    public String title;

    public void addImpression(String key, String value) {
        List<String> list = impressionMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            impressionMap.put(key, list);
        }
        list.add(value);
    }

    public InnerVideoInfo setStarInfoJson(String starInfoJson) {
        this.starInfoJson = starInfoJson;
        return this;
    }
}
