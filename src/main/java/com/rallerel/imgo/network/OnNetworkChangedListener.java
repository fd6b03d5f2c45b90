package com.rallerel.imgo.network;

public interface OnNetworkChangedListener {
    /**
     * 网络变化时的回调
     */
    void onNetworkChanged(int networkType);
}
