/*
 * Recomputes CdnAuth's URL signatures independently and compares them with what resolveUrl and
 * DolphinManager.packUrl produce. The plain case rebuilds the cs parameter as an MD5 over the
 * device id, the appVersion and videoId query values, the dc argument, fixed strings and a code
 * cut from a second MD5. The /vod.do case decrypts the cpm parameter with an AES key taken from a
 * ticket hash. The packUrl case checks only the did it copies in and the length of dc.
 */
package com.cyvenor.cdn

import android.app.Application
import android.net.Uri
import com.cyvenor.dolphin.bean.MGDolphinSDKModel
import com.cyvenor.dolphin.manager.DolphinManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CdnAuthTest {
    /**
     * Lower-case hex MD5 of the string's default-charset bytes, always 32 characters.
     */
    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    /**
     * Characters at indices 2, 4, ..., until; with until 20 that is 10 characters, index 0
     * skipped.
     */
    private fun everyOther(s: String, until: Int) = (2..until step 2).map { s[it] }.joinToString("")

    @Test
    fun signsUrlsOnTheJavaPathAndThroughDolphinPackUrl() {
        // no libCdnAuthSdk here: the Java signer answers
        val url = CdnAuth.getInstance().resolveUrl("dev1", "dc9", 0, "https://pcvideo.example/play?videoId=42&appVersion=7", false)
        val uri = Uri.parse(url)
        val code = everyOther(md5("dev10.0"), 20)
        // The pieces are joined in a fixed order with no separators, so reordering any two changes
        // the hash.
        assertEquals(md5("dev1" + "7" + "dc9" + "42" + "0.0" + "0" + code), uri.getQueryParameter("cs"))
        assertEquals("dev1", uri.getQueryParameter("did"))
        assertEquals("42", uri.getQueryParameter("videoId"))

        // a /vod.do URL with the option carries an AES "cpm" blob keyed by the device ticket
        val vod = Uri.parse(CdnAuth.getInstance().resolveUrl("dev1", "dc9", 1, "https://pcvideo.example/vod.do?fid=F&ticket=T", true))
        // Eight hex characters, indices 7 to 14, of the device id's MD5.
        val mac = md5("dev1").substring(7, 15)
        val ticket = md5("dev1" + "0.1" + mac)
        // Indices 2..30 step 2 give 15 characters; adding index 31 makes 16 ASCII hex characters,
        // a 16-byte AES key.
        val key = (2..30 step 2).map { ticket[it] }.joinToString("") + ticket[31]
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES")) }
        // The blob uses '_', '~' and '-' in place of '+', '/' and '=', mapped back before standard
        // Base64 decoding.
        val plain = String(cipher.doFinal(android.util.Base64.decode(vod.getQueryParameter("cpm")!!.replace("_", "+").replace("~", "/").replace("-", "="), android.util.Base64.DEFAULT)))
        // Only the prefix up to cs= is checked; plain doubles as the failure message so a mismatch
        // shows the whole decrypted text.
        assertTrue(plain, plain.startsWith("ticket=T&appid=" + RuntimeEnvironment.getApplication().packageName + "&cver=0.1&dc=dc9&ct=1&cs="))

        // the dolphin SDK signs with its dynamic token
        DolphinManager.getInstance().initDolphin(RuntimeEnvironment.getApplication(), MGDolphinSDKModel("did-7", "u", 103, 1003))
        val packed = Uri.parse(DolphinManager.getInstance().packUrl("https://pcvideo.example/play?videoId=1", false))
        assertEquals("did-7", packed.getQueryParameter("did"))
        // Only the length of dc is checked, since its value is not reproduced here.
        assertEquals(32, packed.getQueryParameter("dc")!!.length)
    }
}
