/*
 * Stores the app key, the soa id, key and secret, and a plat name used to set up the SDK. The
 * private no-argument constructor means callers must supply appKey. The other fields stay 0 or
 * null until their setters run.
 */
package com.cyvenor.im.sdk.base.bean;

public class MGIMSDKOption {
	private int appKey;
	private int soaAppId;
	private String soaAppKey;
	private String soaAppSecret;
	private String platName;

	private MGIMSDKOption() {
	}

	public MGIMSDKOption(int appKey) {
		this.appKey = appKey;
	}

	public int getAppKey() {
		return appKey;
	}

	public String getPlatName() {
		return platName;
	}

	public int getSoaAppId() {
		return soaAppId;
	}

	public String getSoaAppKey() {
		return soaAppKey;
	}

	public String getSoaAppSecret() {
		return soaAppSecret;
	}

	public void setAppKey(int appKey) {
		this.appKey = appKey;
	}

	public void setPlatName(String platName) {
		this.platName = platName;
	}

	public void setSoaAppId(int soaAppId) {
		this.soaAppId = soaAppId;
	}

	public void setSoaAppKey(String soaAppKey) {
		this.soaAppKey = soaAppKey;
	}

	public void setSoaAppSecret(String soaAppSecret) {
		this.soaAppSecret = soaAppSecret;
	}
}
