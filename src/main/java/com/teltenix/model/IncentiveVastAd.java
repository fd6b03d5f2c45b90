/*
 * VAST model: IncentiveVastAd, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncentiveVastAd extends VASTAd {
    private String entryce;
    private String icon;

    public IncentiveVastAd setEntryce(String entryce) {
        this.entryce = entryce;
        return this;
    }

    public String getEntryce() {
        return entryce;
    }

    public String getSmallIcon() {
        return icon;
    }

    public IncentiveVastAd setIcon(String icon) {
        this.icon = icon;
        return this;
    }
}
