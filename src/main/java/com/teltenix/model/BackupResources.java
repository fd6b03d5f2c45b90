/*
 * VAST model: BackupResources, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupResources {
    private List<MediaResource> resourceList = new ArrayList<>();
    public List<MediaResource> mediaResources = new ArrayList<>();

    public void addResource(MediaResource item) {
        mediaResources.add(item);
    }
}
