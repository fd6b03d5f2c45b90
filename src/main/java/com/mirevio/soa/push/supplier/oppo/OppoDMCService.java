package com.mirevio.soa.push.supplier.oppo;

import com.heytap.msp.push.service.DataMessageCallbackService;

/**
 * 数据消息接收服务
 */
public class OppoDMCService extends DataMessageCallbackService {
}
