/*
 * Parsed list of push channel codes the server allows, with a readable summary for logs.
 */
package com.mirevio.soa.push.bean;

import com.rallerel.imgo.entity.JsonEntity;
import com.rallerel.imgo.util.CollectionUtil;
import com.mirevio.soa.push.PushConstant;

import java.util.List;

public class PushInitChannel extends JsonEntity {
    public List<String> allowedChannels;

    @Override
    public String toString() {
        // Each code becomes a supplier label followed by a comma, so ["12","15"] gives the prefix
        // plus two labels, each ending in a comma, the last one included; a list CollectionUtil
        // reports empty gives the empty-channel message.
        if (!CollectionUtil.isCollectionEmpty(allowedChannels)) {
            StringBuilder sb = new StringBuilder("启用推送通道：");
            for (String channel : allowedChannels) {
                sb.append(PushConstant.getPushSupplierName(channel));
                sb.append(",");
            }
            return sb.toString();
        } else {
            return "启用推送通道为空";
        }
    }
}
