package com.mirevio.soa.push.supplier.oppo;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

/**
 * 用来接收oppo推送的消息
 */
public class OppoCDMCService extends CompatibleDataMessageCallbackService {
}
