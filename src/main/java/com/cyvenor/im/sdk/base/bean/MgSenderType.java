/*
 * Int sender kinds 1 to 5: user, system, third business system, star, robot.
 */
package com.cyvenor.im.sdk.base.bean;

public interface MgSenderType {
	int USER = 1;
	int SYSTEM = 2;
	int THIRD_BUSINESS_SYSTEM = 3;
	int STAR = 4;
	int ROBOT = 5;
}
