/*
 * Distinct activity class for the third record in MPRecordManager's pool.
 */
package com.cyvenor.diana.sdk.main.n

import com.cyvenor.diana.sdk.main.MangoMiniAppActivity

class MangoMPActivity2 : MangoMiniAppActivity() {
}
