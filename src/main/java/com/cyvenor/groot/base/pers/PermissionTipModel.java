/*
 * Serializable title and content that travel in the request intent; a tip with an empty title is
 * never shown.
 */
package com.cyvenor.groot.base.pers;

import java.io.Serializable;

public class PermissionTipModel implements Serializable {
    public String title;
    public String content;

    public PermissionTipModel(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
