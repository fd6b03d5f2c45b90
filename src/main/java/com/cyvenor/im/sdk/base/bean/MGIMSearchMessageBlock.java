/*
 * Wraps the outcome of a message search: a numeric code, an error string and a list of per-session
 * results, each pairing a session with its messages. All three values are stored as given, so the
 * list may be null.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;
import java.util.List;

public class MGIMSearchMessageBlock implements Serializable {
	private int code;
	private String error;
	private List<MgImSessionMessages> sessionMessagesList;

	public int getCode() {
		return code;
	}

	public String getError() {
		return error;
	}

	public List<MgImSessionMessages> getSessionMessagesList() {
		return sessionMessagesList;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setSessionMessagesList(List<MgImSessionMessages> sessionMessagesList) {
		this.sessionMessagesList = sessionMessagesList;
	}
}
