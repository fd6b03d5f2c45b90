/*
 * Runs one identifier lookup: it builds an SDK listener, calls helper.initSdk with it, and turns
 * both the callback and the returned code into reports on listener. idType picks the id to read: 1
 * for OAID, 2 for VAID and 3 for AAID, while any other value yields an empty string. All four
 * fields must be set before run.
 */
package com.rallerel.imgo.util;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IdSupplier;

class SdkInitTask implements Runnable {
    public int idType;
    public Context context;
    public MiitHelper.OnIdentifierListener listener;
    public MiitHelper helper;

    @Override
    public void run() {
        try {
            MiitHelper.SdkIdentifierListenerAdapter l = new MiitHelper.SdkIdentifierListenerAdapter() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    try {
                        // Set before anything else, so that if onSupport runs before initSdk
                        // returns, run sees the flag and adds no second error report.
                        callbackReceived = true;
                        //获取接口是否成功的判断
                        if (null == idSupplier) {
                            helper.dispatchError(listener, 2008601, "idSupplier 回调 为 null");
                            return;
                        }
                        if (!idSupplier.isSupported()) {
                            helper.dispatchError(listener, 1008612, "设备不支持");
                            return;
                        }
                        String id;
                        switch (idType) {
                            // Only a non-empty OAID is stored in the helper and in preferences, so
                            // an empty result never overwrites a saved one, although the listener
                            // still receives it.
                            case 1://oaid
                                id = idSupplier.getOAID();
                                if (!TextUtils.isEmpty(id)) {
                                    MiitHelper.setOaid(helper, id);
                                    PreferencesUtil.putString("pref_device_info_oaid", id);
                                }
                                break;
                            case 2://vaid
                                id = idSupplier.getVAID();
                                break;
                            case 3://aaid
                                id = idSupplier.getAAID();
                                break;
                            default:
                                id = "";
                        }
                        // A null id becomes "", so a success callback never passes null.
                        helper.dispatchSuccess(listener, null==id?"":id);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        helper.dispatchError(listener, 2008601, "接口调用失败:" + e.getMessage());
                    }
                }
            };
            int CODE = helper.initSdk(context, l);
            // Codes 1008610 and 1008614 dispatch nothing here, so their outcome rests on
            // onSupport. Every other code reports an error with its own message, but only while
            // callbackReceived is still false. For example, 1008616 with no callback yet gives
            // onError(1008616, ...), and an unlisted code 5 gives a message ending "code = 5".
            switch (CODE) {
                case 1008610:
                    break;
                case 1008613:
                    if (!l.callbackReceived) {
                        helper.dispatchError(listener, CODE, "加载配置文件出错");
                    }
                    break;
                case 1008611:
                    if (!l.callbackReceived) {
                        helper.dispatchError(listener, CODE, "不支持的设备厂商");
                    }
                    break;
                case 1008616:
                    if (!l.callbackReceived) {
                        helper.dispatchError(listener, CODE, "证书未初始化或证书无效");
                    }
                    break;
                case 1008614:
                    break;
                case 1008612:
                    if (!l.callbackReceived) {
                        helper.dispatchError(listener, CODE, "不支持的设备");
                    }
                    break;
                case 1008615:
                    if (!l.callbackReceived) {
                        helper.dispatchError(listener, CODE, "sdk调用出错");
                    }
                    break;
                default:
                    if (!l.callbackReceived) {
                        helper.dispatchError(listener, CODE, "未知错误，code = " + CODE);
                    }
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            helper.dispatchError(listener, 2008601, "接口调用失败:" + e.getMessage());
        }
    }
}
