/*
 * Describes an app update offer with its text, version, size, download address and md5.
 */
package com.cyvenor.groot.bean

import android.text.TextUtils
import androidx.annotation.Keep

@Keep
class VersionInfo(
    var updateContent: String? = "",
    var updateSubject: String? = "",
    var md5: String? = "",
    var deeplink: String? = "",
    var force: Boolean = false,
    var version: String? = "0",
    var downloadUrl: String? = "",
    var size: Long = 0
) {

    /**
     * True only when downloadUrl and md5 are both non-empty; TextUtils.isEmpty counts null as
     * empty.
     */
    fun isValid(): Boolean {
        return !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(md5)
    }
}
