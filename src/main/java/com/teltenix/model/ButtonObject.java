/*
 * VAST model: ButtonObject, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ButtonObject {
    private String title;

    public ButtonObject setTitle(String title) {
        this.title = title;
        return this;
    }
}
