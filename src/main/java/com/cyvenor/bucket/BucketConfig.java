/*
 * Holds fixed settings for the bucket client: the log and upload hosts, the expected success
 * response code and the request paths for token fetching and log reporting.
 */
package com.cyvenor.bucket;

public class BucketConfig {
	/** 日志上报地址 */
	public static final String HTTP_LOG_URL = "https://collector.example";
	/**
	 * The token paths below end in '?', so query parameters are appended to them directly.
	 */
	public static final String HTTP_UPLOAD_URL = "https://storage.example";
	/** 响应码 */
	public static final int HTTP_CODE = 200;
	/** bucket分发接口返回stsToken */
	public static final String GET_STS_TOKEN = "/cloud/getStsToken?";
	/** bucket分发接口批量返回stsToken */
	public static final String GET_STS_TOKEN_BATCH = "/cloud/genStsTokenBatch?";
	/** 日志上报 */
	public static final String LOG_REPORT_URL = "/dispatcher.do";
	/** bucketSdk当前版本号 */
	public static final String BUCKET_SDK_VERSION = "1.0.0.7";
}
