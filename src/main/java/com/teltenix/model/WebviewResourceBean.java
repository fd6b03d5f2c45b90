/*
 * An H5 resource package (zip) to fetch and unpack ahead of its ad: type and address.
 */
package com.teltenix.model;

import com.renvivel.netlib.json.JsonBean;

public class WebviewResourceBean implements JsonBean {
    public String type;
    public String addr;

    public WebviewResourceBean(String type, String addr) {
        this.type = type;
        this.addr = addr;
    }
}
