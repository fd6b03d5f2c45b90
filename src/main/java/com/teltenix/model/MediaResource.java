/*
 * VAST model: MediaResource, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaResource {
    public String type;
    public String url;

    public MediaResource setType(String type) {
        this.type = type;
        return this;
    }

    public MediaResource setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }
}
