package com.cyvenor.diana;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cyvenor.diana";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.6.6.2-app";
  public static final String framework = "framework.1.2.8-fe0.21.7.prod.fw";
  public static final String fwMd5 = "80fvplpol34faabc2278aa1221";
  public static final String fwVer = "1.2.8-fe0.21.7.prod";
  public static final String region = "region3.0.zip";
}
