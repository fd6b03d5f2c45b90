/*
 * Int constants 0 to 2 for the app key type, implicitly static final.
 */
package com.cyvenor.im.sdk.base.bean;

/**
 * app key type  <p>
 * 0:社交  1:电商 2:其他
 */
public interface MGImAppKeyType {
	int MGIM_APP_KEY_SOCIAL = 0;
	int MGIM_APP_KEY_ECOMMERCE = 1;
	int MGIM_APP_KEY_OTHER = 2;
}
