/*
 * Wraps another OnIdentifierListener. On success it first saves certVersion and certInfo under the
 * same keys MiitHelper reads at startup, then forwards the result. Errors are forwarded untouched,
 * and helper must be set before any callback arrives.
 */
package com.rallerel.imgo.util;

class CachingIdentifierListener implements MiitHelper.OnIdentifierListener {

    public int certVersion;    //记录证书版本号
    public String certInfo;    //记录证书信息
    public MiitHelper helper;
    public MiitHelper.OnIdentifierListener listener;

    @Override
    public void onIdsAvailable(String oaid) {
        PreferencesUtil.putInt("pref_key_miit_sdk_cert_version", certVersion);
        PreferencesUtil.putString("pref_key_miit_sdk_cert_info",certInfo);
        helper.dispatchSuccess(listener,oaid);
    }

    @Override
    public void onError(int code, String message) {
        helper.dispatchError(listener,code,message);
    }
}
