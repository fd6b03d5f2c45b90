/*
 * Tracks one attempt to enter a chat room: the room id, an optional ext string, a retry limit and
 * counter, and two success flags. retryCount is a boxed Integer defaulting to 3, so it can be set
 * to null, and getRetryCount may then return null. currentRetryCount starts at 0 and both flags
 * start false.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

public class MgImEnterChatRoomData implements Serializable {
	private String roomId;
	private Integer retryCount = 3;
	private int currentRetryCount;
	private String roomExt;
	private boolean isConnSuccess;
	private boolean isRecSuccess;

	public MgImEnterChatRoomData(String roomId) {
		this.roomId = roomId;
	}

	public int getCurrentRetryCount() {
		return currentRetryCount;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public String getRoomExt() {
		return roomExt;
	}

	public String getRoomId() {
		return roomId;
	}

	public boolean isConnSuccess() {
		return isConnSuccess;
	}

	public boolean isRecSuccess() {
		return isRecSuccess;
	}

	public void setConnSuccess(boolean isConnSuccess) {
		this.isConnSuccess = isConnSuccess;
	}

	public void setCurrentRetryCount(int currentRetryCount) {
		this.currentRetryCount = currentRetryCount;
	}

	public void setRecSuccess(boolean isRecSuccess) {
		this.isRecSuccess = isRecSuccess;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	public void setRoomExt(String roomExt) {
		this.roomExt = roomExt;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
