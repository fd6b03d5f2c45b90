/*
 * Serializable title and content, carried in the request intent to fill the permission tip view.
 */
package com.cyvenor.diana.sdk.utils.pers;

import java.io.Serializable;

public class PermissionTipModel implements Serializable {
    public String title;
    public String content;

    public PermissionTipModel(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
