/*
 * Receiver class targeted by the MangoMPActivity1 record's preload broadcast.
 */
package com.cyvenor.diana.sdk.main.n

class MPReceiver1 : MPReceiver() {
}
