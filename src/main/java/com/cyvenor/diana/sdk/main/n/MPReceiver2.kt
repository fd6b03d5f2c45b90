/*
 * Receiver class targeted by the MangoMPActivity2 record's preload broadcast.
 */
package com.cyvenor.diana.sdk.main.n

class MPReceiver2 : MPReceiver() {
}
