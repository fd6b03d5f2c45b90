/*
 * Base for push suppliers that tells SupplierManager how each supplier's initialisation ended.
 * onInitSucceed and onInitFailed both send a local broadcast on the action SupplierManager listens
 * for. It carries getRegType() as the supplier type, the success flag and an optional message.
 * SupplierManager.onReceive consumes it.
 */
package com.mirevio.soa.push.supplier;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rallerel.imgo.util.LogUtil;
import com.mirevio.soa.push.PushConstant;

public abstract class AbsSoaPush implements SoaPush {

    /**
     * LocalBroadcastManager keeps the result inside this app's process, and the extra keys must
     * match what SupplierManager.onReceive reads.
     */
    private void sendInitStatusBroadcast(Context context, String pushType, boolean succeed, String msg) {
        Intent intent = new Intent(SupplierManager.BROADCAST_ORDER_PUSH_INIT);
        intent.putExtra(SupplierManager.DATA_SUPPLIER_TYPE, pushType);
        intent.putExtra(SupplierManager.DATA_INIT_STATUS, succeed);
        intent.putExtra(SupplierManager.DATA_INIT_EXTRA, msg);
        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);
        broadcast.sendBroadcast(intent);
    }

    @Override
    public void init(Context context) {
        LogUtil.log("soa_push", PushConstant.getPushSupplierName(getRegType()) + " push 开始初始化");
    }

    public void onInitFailed(Context context, String msg) {
        sendInitStatusBroadcast(context, getRegType(), false, msg);
    }

    public void onInitSucceed(Context context) {
        sendInitStatusBroadcast(context, getRegType(), true, null);
    }
}
