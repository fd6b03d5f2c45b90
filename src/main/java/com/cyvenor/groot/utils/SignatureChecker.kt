/*
 * Compares the SHA-1 fingerprint of the installed package's signing certificate with the
 * expected one ("AA:BB:..." form, compared without regard to case).
 */
package com.cyvenor.groot.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest

class SignatureChecker(private val context: Context, private val expectedSha1: String) {

    /**
     * The fingerprint of the first signing certificate, or "" when the package shows none.
     */
    fun obtainSha1(): String {
        val pm = context.packageManager
        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            info.signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
        val cert = signatures?.firstOrNull() ?: return ""
        val digest = MessageDigest.getInstance("SHA-1").digest(cert.toByteArray())
        return digest.joinToString(":") { String.format("%02X", it) }
    }

    fun isSignatureValid(): Boolean = obtainSha1().equals(expectedSha1, ignoreCase = true)
}
