/*
 * Carries two settings for a resource query: a time interval that starts at 0 and a list of
 * extensions that stays null until setExtensions is called. The list is kept by reference, not
 * copied.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;
import java.util.List;

public class MGIMResourceQueryOption implements Serializable {
	private long timeInterval = 0;
	private List<String> extensions;

	public List<String> getExtensions() {
		return extensions;
	}

	public long getTimeInterval() {
		return timeInterval;
	}

	public void setExtensions(List<String> extensions) {
		this.extensions = extensions;
	}

	public void setTimeInterval(long timeInterval) {
		this.timeInterval = timeInterval;
	}
}
