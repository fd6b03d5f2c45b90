/*
 * VAST model: CompanionPlus, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One companion card: its impression URLs grouped by key, the native items it is made of, and
 * integer id, show style and style type. Each setter returns this, so a parser can chain them.
 */
public class CompanionPlus {
    /**
     * A key exists only once a URL was added under it. HashMap matching makes a null key its own
     * group.
     */
    private Map<String, List<String>> impressionMap = new HashMap<>();
    private List<NativeCompanion> nativeList = new ArrayList<>();
    private int companionId;

    /**
     * The first call for a key stores a new empty list, and later calls append to it. Duplicates
     * are kept in order, so adding "u1" twice under "a" gives ["u1", "u1"].
     */
    public void addImpression(String key, String value) {
        List<String> list = impressionMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            impressionMap.put(key, list);
        }
        list.add(value);
    }

    public void addNative(NativeCompanion item) {
        nativeList.add(item);
    }

    public CompanionPlus setCompanionId(int companionId) {
        this.companionId = companionId;
        return this;
    }

    public int getCompanionId() {
        return companionId;
    }

    private int showStyle;
    private int styleType;

    public CompanionPlus setShowStyle(int showStyle) {
        this.showStyle = showStyle;
        return this;
    }

    public CompanionPlus setStyleType(int styleType) {
        this.styleType = styleType;
        return this;
    }

    public int getShowStyle() {
        return showStyle;
    }

    public int getStyleType() {
        return styleType;
    }

    /**
     * Returns the live list, so a caller that changes it changes this card.
     */
    public List<NativeCompanion> getItems() {
        return nativeList;
    }

    /**
     * The card's style type: 2 and 3 carry a small icon.
     */
    public int getType() {
        // Reads the same field as getStyleType, so the two getters always agree.
        return styleType;
    }
}
