/*
 * Cost of one third-party SDK load, sent once as the chain_cost trace: the reported flag and the
 * values put in place of [EV_V1]..[EV_V4].
 */
package com.teltenix.net.bean;

import java.io.Serializable;

public class AdBean implements Serializable {
    public boolean reported;
    public int value1;
    public long loadDuration;
    public String value3 = "";
    public int value4;

    @Override
    public String toString() {
        return "AdBean{value1=" + value1 + ", loadDuration=" + loadDuration + ", value3=" + value3 + ", value4=" + value4 + "}";
    }
}
