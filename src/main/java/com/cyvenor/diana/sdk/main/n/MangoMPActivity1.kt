/*
 * Distinct activity class for the second record in MPRecordManager's pool.
 */
package com.cyvenor.diana.sdk.main.n

import com.cyvenor.diana.sdk.main.MangoMiniAppActivity

class MangoMPActivity1 : MangoMiniAppActivity() {
}
