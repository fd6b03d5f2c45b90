/*
 * VAST model: MultiChooseEntry, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiChooseEntry {
    private String adSlotId;
    private CompanionPlus companion;
    private String title;

    public MultiChooseEntry setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
        return this;
    }

    public MultiChooseEntry setCompanion(CompanionPlus companion) {
        this.companion = companion;
        return this;
    }

    public MultiChooseEntry setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getAdSlotId() {
        return adSlotId;
    }
}
