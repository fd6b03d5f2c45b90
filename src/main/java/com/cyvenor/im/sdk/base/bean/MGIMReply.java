/*
 * Holds the fields of a reply to a comment and turns them into JSON. createNormalImReply fills
 * every field in one call through the setters. toJsonString hands the object to a fresh Gson
 * instance, so the JSON keys are the Java field names, such as rpId and rpUid.
 */
package com.cyvenor.im.sdk.base.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class MGIMReply implements Serializable {
	//评论ID
	private String rpId;
	//内容
	private String rpText;
	//类型
	private int rpType;
	//评论内容data
	private String rpData;
	//回复人昵称
	private String rpName;
	//被回复人UId
	private String rpUid;

	/**
	 * The last argument, spelled rpUId, is stored in rpUid.
	 */
	public static MGIMReply createNormalImReply(String rpId, String rpText, int rpType, String rpData, String rpName,String rpUId) {
		MGIMReply normalImReply = new MGIMReply();
		normalImReply.setRpId(rpId);
		normalImReply.setRpText(rpText);
		normalImReply.setRpName(rpName);
		normalImReply.setRpType(rpType);
		normalImReply.setRpData(rpData);
		normalImReply.setRpUid(rpUId);
		return normalImReply;
	}

	/**
	 * A default Gson leaves null fields out of the output, while the int rpType is always written,
	 * even when it is 0.
	 */
	public static String toJsonString(MGIMReply reply) {
		return new Gson().toJson(reply);
	}

	public String getRpData() {
		return rpData;
	}

	public String getRpId() {
		return rpId;
	}

	public String getRpName() {
		return rpName;
	}

	public String getRpText() {
		return rpText;
	}

	public int getRpType() {
		return rpType;
	}

	public String getRpUid() {
		return rpUid;
	}

	public void setRpData(String rpData) {
		this.rpData = rpData;
	}

	public void setRpId(String rpId) {
		this.rpId = rpId;
	}

	public void setRpName(String rpName) {
		this.rpName = rpName;
	}

	public void setRpText(String rpText) {
		this.rpText = rpText;
	}

	public void setRpType(int rpType) {
		this.rpType = rpType;
	}

	public void setRpUid(String rpUid) {
		this.rpUid = rpUid;
	}
}
