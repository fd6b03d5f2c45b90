/*
 * Holds the IM app settings and derives a device id. getMgImAppConfig completes a config in place:
 * it fills a missing device id, always replaces the app version with the manager's, and turns a
 * zero connection limit into Integer.MAX_VALUE. getEncodeDeviceId reads the Android ID through
 * getAndroidId, falls back to a random UUID, and hashes the result with getMD5Hex. getMD5Hex uses
 * hex to print the digest.
 */
package com.cyvenor.im.sdk.base.bean;

import android.provider.Settings;
import android.text.TextUtils;

import com.cyvenor.bucket.utils.DeviceUuidFactory;
import com.cyvenor.im.sdk.manager.MgImManager;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class MgImAppConfig implements Serializable {
	private int platForm;
	private String appVersion;
	private String dbFilePath;
	private int maxConnectCount;
	private String deviceId;
	private int biz;
	private String cacheFilePath;
	//消息发送超时时间
	private long sendTimeOutTimes;

	public MgImAppConfig(int platForm, String dbFilePath, int maxConnectCount, String deviceId) {
		this.platForm = platForm;
		this.dbFilePath = dbFilePath;
		this.maxConnectCount = maxConnectCount;
		this.deviceId = deviceId;
	}

	public MgImAppConfig(int platForm, String version, String dbFilePath, int maxConnectCount, String deviceId) {
		this.platForm = platForm;
		this.appVersion = version;
		this.dbFilePath = dbFilePath;
		this.maxConnectCount = maxConnectCount;
		this.deviceId = deviceId;
	}

	/**
	 * Reads the Android ID through the manager's application content resolver. It returns an empty
	 * string when none is found and null if the lookup throws, so callers must handle both.
	 */
	public static String getAndroidId() {
		try {
			String androidId = "";
			if (TextUtils.isEmpty(androidId)) {
				androidId = Settings.System.getString(MgImManager.getInstance()
						.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (TextUtils.isEmpty(androidId)) {
				return "";
			} else {
				return androidId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getEncodeDeviceId() {
		String androidId = null;
		try {
			androidId = getAndroidId();
			// 该值为部分设备共用的无效 android_id
			if (TextUtils.equals("9774d56d682e549c", androidId)) {
				androidId = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null or empty id, including one from a failed lookup, becomes a random UUID, so the
		// result then differs on every call.
		if (TextUtils.isEmpty(androidId)) {
			androidId = UUID.randomUUID().toString();
		}
		// MD5 yields 16 bytes, which become a 32-character lowercase hex string.
		androidId = getMD5Hex(androidId);
		return androidId;
	}

	/**
	 * A null value throws NullPointerException at getBytes; only a missing MD5 algorithm returns
	 * null.
	 */
	public static String getMD5Hex(String value) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(value.getBytes(Charset.forName("UTF-8")));
			return hex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Mutates and returns the same object; a negative maxConnectCount is kept unchanged.
	 */
	public static MgImAppConfig getMgImAppConfig(MgImAppConfig appConfig) {
		if (TextUtils.isEmpty(appConfig.getDeviceId())) {
			String encodeDeviceId = DeviceUuidFactory.getPsuedoUniqueID();
			appConfig.setDeviceId(encodeDeviceId);
		}
		appConfig.setAppVersion(MgImManager.getInstance().getAppVersion());
		if (appConfig.getMaxConnectCount() == 0) {
			appConfig.setMaxConnectCount(Integer.MAX_VALUE);
		}
		return appConfig;
	}

	private static String hex(byte[] digest) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1, 3) keeps the last two. For
			// example, byte 0x0A gives 10a, then 0a, and byte -1 gives 1ff, then ff.
			builder.append(Integer.toHexString(0x0100 + (digest[i] & 0x00FF)).substring(1, 3));
		}
		return builder.toString();
	}

	public String getAppVersion() {
		return appVersion;
	}

	public int getBiz() {
		return biz;
	}

	public String getCacheFilePath() {
		return cacheFilePath;
	}

	public String getDbFilePath() {
		return dbFilePath;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getMaxConnectCount() {
		return maxConnectCount;
	}

	public int getPlatForm() {
		return platForm;
	}

	public long getSendTimeOutTimes() {
		return sendTimeOutTimes;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setBiz(int biz) {
		this.biz = biz;
	}

	public void setCacheFilePath(String cacheFilePath) {
		this.cacheFilePath = cacheFilePath;
	}

	public void setDbFilePath(String dbFilePath) {
		this.dbFilePath = dbFilePath;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMaxConnectCount(int maxConnectCount) {
		this.maxConnectCount = maxConnectCount;
	}

	public void setPlatForm(int platForm) {
		this.platForm = platForm;
	}

	public void setSendTimeOutTimes(long sendTimeOutTimes) {
		this.sendTimeOutTimes = sendTimeOutTimes;
	}
}
