/*
 * Values 0 to 4 as interface constants, which are public, static and final.
 */
package com.cyvenor.dolphin.bean;

/**  验证流程的下一步动作 */

public interface VerifyNextAction {
  int FINISH = 0;
  int OPEN = 1;
  int CLOSE = 2;
  int REFRESH = 3;
  int FAILURE = 4;
}
