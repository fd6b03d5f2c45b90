/*
 * One entry of the im/message/unread answer (IMApiService.getUnreadMessages); nothing reads its
 * fields yet, so the answer's JSON keys are left to Gson.
 */
package com.cyvenor.groot.base.bean

class UnreadMessageNum
