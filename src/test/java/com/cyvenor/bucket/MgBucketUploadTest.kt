/*
 * Drives two uploads through MgBucketUpload against a local BucketBackend and checks what lands
 * there. The file uploader gets a pre-built STS answer from the backend and has a retry budget for
 * the one PUT the backend fails. The byte-array uploader is routed through an API server forwarded
 * to the backend's port. Both share one callback that appends to a synchronized list, and the test
 * pumps the main looper until three results arrive or a minute passes. It then checks the result
 * strings and the stored bytes.
 */
package com.cyvenor.bucket

import android.app.Application
import android.os.Looper
import com.cyvenor.bucket.bean.MGBucketSDKConfigModel
import com.cyvenor.bucket.bean.MGBucketUploadModel
import com.cyvenor.bucket.bean.MGBucketUploaderResult
import com.cyvenor.bucket.interfaces.MgBucketTransferCallback
import com.cyvenor.bucket.manager.MGBucketSDKConfig
import com.cyvenor.bucket.manager.MgBucketUpload
import com.cyvenor.bucket.server.BucketBackend
import com.cyvenor.bucket.utils.CommonUtils
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgBucketUploadTest {
    /**
     * One backend per test instance, stopped in stop() after each test so it does not outlive it.
     */
    private val backend = BucketBackend()

    @After
    fun stop() = backend.stop()

    @Test
    fun uploadsAFileAndByteArraysWithStsCredentials() {
        val app = RuntimeEnvironment.getApplication()
        // Initialises the SDK singleton with a device id before either uploader is created.
        MGBucketSDKConfig.getInstance().init(app, MGBucketSDKConfigModel().apply { did = "did-9" })

        // Fills with 0, 7, 14, ... wrapped to a byte, for example index 37 gives 259, kept as 3,
        // so a byte-for-byte comparison later is meaningful.
        val image = ByteArray(300) { (it * 7).toByte() }
        val file = File(app.cacheDir, "photo.jpeg").apply { writeBytes(image) }
        // Synchronized because callbacks can append from other threads while the test thread polls
        // size.
        val results = Collections.synchronizedList(mutableListOf<String>())
        val callback = object : MgBucketTransferCallback {
            override fun onSuccessCallback(result: MGBucketUploaderResult) { results += "ok " + result.hostCdn + "/" + result.key }
            override fun onFailureCallback(result: MGBucketUploaderResult, errMsg: String?) { results += "fail $errMsg" }
        }

        // a file, as MgImBucketManager / GrootBaseRepo hand it over, with one failed attempt retried
        backend.failNextPuts(1)
        MgBucketUpload().apply {
            uploadFile(file.path, null)
            // Two retries leave room for the single PUT failNextPuts(1) rejects; the STS answer is
            // built from the file's MD5 and jpeg, matching the key asserted below.
            setMaxRetries(2)
            setMgBucketTransferCallback(callback)
            startUploadSTSResult(backend.stsJson(arrayOf(CommonUtils.getMd5(file), "jpeg")))
        }
        // two byte arrays in one batch, the STS answer asked for by the SDK itself (genStsTokenBatch)
        stubs.server.ApiServer.start().forward("upload.api.example", backend.port())
        // Different lengths and fill values, so the two arrays get different MD5-based keys.
        val a = ByteArray(100) { 1 }; val b = ByteArray(120) { 2 }
        MgBucketUpload().apply {
            uploadDatas(listOf(a, b), listOf("png", "png"))
            setMgBucketTransferCallback(callback)
            // Results arrive asynchronously, hence the polling loop below.
            startUpload(MGBucketUploadModel().apply { uploader = "u1"; token = "ticket-u1" })
        }

        // The 60 s bound makes a stalled upload fail the assertions rather than hang; each pass
        // runs what is queued on the main looper, then sleeps 20 ms.
        val end = System.currentTimeMillis() + 60_000
        while (results.size < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        // Derived the same way as the STS answer above: content MD5 plus extension.
        val fileKey = BucketBackend.keyFor(CommonUtils.getMd5(file), "jpeg")
        // Compared as a set because completion order between the two uploaders is not fixed.
        assertEquals(setOf("ok ${BucketBackend.CDN}/$fileKey",
            "ok ${BucketBackend.CDN}/${BucketBackend.keyFor(CommonUtils.getMd5(a), "png")}",
            "ok ${BucketBackend.CDN}/${BucketBackend.keyFor(CommonUtils.getMd5(b), "png")}"), results.toSet())
        // Stored content is checked for the retried file and the second array only.
        assertArrayEquals(image, backend.objects[fileKey])
        assertArrayEquals(b, backend.objects[BucketBackend.keyFor(CommonUtils.getMd5(b), "png")])
        assertEquals(0, backend.rejectedPuts)
        // finished uploaders no longer listen for network changes
        assertEquals(0, shadowOf(app).registeredReceivers.count { it.broadcastReceiver is MgBucketUpload.NetworkChangeReceiver })
    }
}
