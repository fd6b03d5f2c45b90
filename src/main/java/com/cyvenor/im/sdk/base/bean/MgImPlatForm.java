/*
 * Int codes 1 to 5, one for each client platform kind.
 */
package com.cyvenor.im.sdk.base.bean;

public interface MgImPlatForm {
	int IPHONE = 1;
	int IPAD = 2;
	int APHONE = 3;
	int APAD = 4;
	int PCWEB = 5;
}
