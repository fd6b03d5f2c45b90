/*
 * Turns system call-state changes into one hook: subclasses implement onCallOffHook, which runs
 * when a call goes off hook. Ringing is only logged, and idle is ignored.
 */
package com.cyvenor.diana.sdk.api.rtc;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.cyvenor.diana.sdk.utils.MiniLog;

public abstract class CustomPhoneStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        MiniLog.d("RTCModule", "phone state: " + state + " incomingNumber: " + incomingNumber);
        // Only OFFHOOK calls the hook, so a ringing call that is never answered never interrupts.
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                MiniLog.d("RTCModule", "offHook");
                onCallOffHook();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                MiniLog.d("RTCModule", "phone onCallStateChanged endCall");
                break;
            case TelephonyManager.CALL_STATE_IDLE:
            default:
                break;
        }
    }

    /**
     * 通话接通（摘机）时回调
     */
    public abstract void onCallOffHook();

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        MiniLog.d("RTCModule", " onServiceStateChanged: " + serviceState);
    }
}
