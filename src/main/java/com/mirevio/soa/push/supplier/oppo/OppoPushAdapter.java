/*
 * Gives every ICallBackResultService method an empty body, so a subclass overrides only the
 * callbacks it needs, as OppoPush does with onRegister alone.
 */
package com.mirevio.soa.push.supplier.oppo;

import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoPushAdapter implements ICallBackResultService {

    @Override
    public void onRegister(int i, String s) {

    }

    @Override
    public void onUnRegister(int i) {

    }

    @Override
    public void onGetPushStatus(int i, int i1) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }

    @Override
    public void onSetPushTime(int i, String s) {

    }

    @Override
    public void onError(int i, String s) {

    }
}
