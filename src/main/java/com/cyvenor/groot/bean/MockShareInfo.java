/*
 * Serializable data holder for a title, description, icon URL and a list of integer types, with a
 * toString used for readable output.
 */
package com.cyvenor.groot.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class MockShareInfo implements Serializable {
    public String title;
    public String desc;
    public String iconUrl;
    public List<Integer> typeList;

    @Override
    public String toString() {
        // Null fields print as null, and typeList prints through List.toString.
        return "MockShareInfo{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", typeList=" + typeList +
                '}';
    }
}
