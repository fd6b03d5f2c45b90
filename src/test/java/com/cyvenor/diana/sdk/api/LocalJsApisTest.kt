package com.cyvenor.diana.sdk.api

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.widget.TextView
import com.cyvenor.diana.Diana
import com.cyvenor.diana.R
import com.cyvenor.diana.remote.open.IDianaAiService
import com.cyvenor.diana.remote.open.media.AbsDianaChooseMediaService
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import android.os.Bundle
import stubs.server.MiniAppNetApi
import com.cyvenor.diana.sdk.main.JsLogWebView
import com.cyvenor.diana.sdk.main.MiniAppRun
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppNavigationBar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** The host's media service: its image preview shows the files the mini app names. */
class PreviewingMediaService : AbsDianaChooseMediaService() {
    override fun onChooseImage(activity: Activity?, data: Intent?, share: Int) {}
    override fun onPreviewImages(activity: Activity?, paths: ArrayList<String>?, currentIndex: Int) {
        previewed = paths.orEmpty() to currentIndex
    }

    companion object {
        var previewed: Pair<List<String>, Int>? = null
    }
}

/** The host's face check: it answers the mini app's certificate request with the person it was given. */
class VerifyingAiService : IDianaAiService {
    override fun doVerifyScanFace(mini: Activity, params: Bundle, callback: IDianaAiService.IDianaAiCallback) {
        verified = params
        if (params.getString("idNo").isNullOrEmpty()) callback.onFail(Exception("no id")) else callback.onSuccess(params)
    }

    companion object {
        var verified: Bundle? = null
    }
}

/** The JS API groups the mini app's own process serves, called as the service's JS calls them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [JsLogWebView::class])
class LocalJsApisTest {
    @Test
    fun pageUiStorageFileNetworkMediaDeviceAndReportApisAnswerTheServicesJs() {
        Diana.register(AbsDianaChooseMediaService::class.java, PreviewingMediaService::class.java)
        val run = MiniAppRun()

        // Page/UI: the modal answers which button was pressed; toast and navigation bar act on the top page.
        val id = run.send("showModal", """{"title":"退出房间","content":"确定要退出吗？","showCancel":true,"cancelText":"取消","confirmText":"退出"}""")
        val modal = run.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("确定要退出吗？", modal.findViewById<TextView>(R.id.diana_modal_content).text.toString())
        modal.findViewById<TextView>(R.id.diana_modal_positive).performClick()
        assertTrue(JSONObject(run.waitFor { run.reply(id) }).getJSONObject("data").getBoolean("confirm"))
        assertFalse(modal.isShowing)
        assertEquals(0, JSONObject(run.call("showToast", """{"title":"已保存","icon":"none","duration":1500}""")).getInt("code"))
        assertEquals("已保存", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text.toString())
        assertEquals(0, JSONObject(run.call("setNavigationBarTitle", """{"title":"我的战绩"}""")).getInt("code"))
        val bar = with(run) { run.activity.window.decorView.find(MiniAppNavigationBar::class.java) }!!
        assertEquals("我的战绩", bar.findViewById<TextView>(R.id.tv_title_bar_title).text.toString())

        // Storage, async and sync.
        assertEquals(0, JSONObject(run.call("setStorage", """{"key":"score","data":"{\"best\":42}"}""")).getInt("code"))
        assertEquals("""{"best":42}""", JSONObject(run.call("getStorage", """{"key":"score"}""")).getString("data"))
        run.callSync("setStorageSync", """{"key":"name","data":"kiwi"}""")
        assertEquals("kiwi", JSONObject(run.callSync("getStorageSync", """{"key":"name"}""")).getString("data"))
        run.call("removeStorage", """{"key":"score"}""")
        assertNotEquals(0, JSONObject(run.call("getStorage", """{"key":"score"}""")).getInt("code"))

        // File: written under the user dir, read back; a path climbing out of it is refused.
        assertEquals(0, JSONObject(run.call("writeFile", """{"filePath":"mgfile://usr/note.txt","data":"第一关 3 星","encoding":"utf8"}""")).getInt("code"))
        assertEquals("第一关 3 星", JSONObject(run.call("readFile", """{"filePath":"mgfile://usr/note.txt","encoding":"utf8"}""")).getString("data"))
        assertNotEquals(0, JSONObject(run.callSync("accessSync", """{"path":"mgfile://usr/none.txt"}""")).getInt("code"))
        assertNotEquals(0, JSONObject(run.call("writeFile", """{"filePath":"mgfile://usr/../../x.txt","data":"x"}""")).getInt("code"))

        // Network: request answers the server's body base64-encoded; a download lands in a temp file.
        val reply = JSONObject(run.call("request",
            """{"url":"https://api.miniapp.example/api/app/miniInfo","method":"GET","header":{"x-from":"mini"},"data":{"appId":"mpapis01","appType":0}}"""))
        assertEquals("1.0.0", JSONObject(String(Base64.decode(reply.getString("data"), Base64.NO_WRAP))).getJSONObject("data").getString("version"))
        val task = JSONObject(run.callSync("createDownloadTask", """{"url":"https://api.miniapp.example/pkg/mpapis01_1.0.0.zip","header":{}}"""))
            .getJSONObject("data").getString("downloadTaskId")
        val done = run.waitFor {
            run.events("onDownloadTaskStateChange").map { JSONObject(it) }
                .firstOrNull { it.getString("downloadTaskId") == task && it.getString("state") in setOf("success", "fail") }
        }
        assertEquals(done.toString(), "success", done.getString("state"))
        // The temp file keeps the type the server named. (Robolectric's Os.rename moves no bytes, so its content isn't read here.)
        assertTrue(done.getString("tempFilePath"), done.getString("tempFilePath").matches(Regex("mgfile://tmp_\\w+\\.zip")))
        assertEquals(2, run.server.requests.count { it.startsWith("GET api.miniapp.example/pkg/mpapis01_1.0.0.zip") })

        // Media: image info of a stored image; preview hands its file to the host.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        run.call("writeFile", """{"filePath":"mgfile://usr/cover.png","data":"${Base64.encodeToString(png, Base64.NO_WRAP)}","encoding":"base64"}""")
        val info = JSONObject(run.call("getImageInfo", """{"src":"mgfile://usr/cover.png"}""")).getJSONObject("data")
        assertEquals(30 to 20, info.getInt("width") to info.getInt("height"))
        assertEquals("up", info.getString("orientation"))
        // A photo taken turned: its EXIF orientation 6 is answered as "right".
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        val exif = byteArrayOf(-1, -31, 0, 34) + "Exif\u0000\u0000MM".toByteArray() + byteArrayOf(0, 42, 0, 0, 0, 8, 0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0)
        run.call("writeFile", """{"filePath":"mgfile://usr/photo.jpg","data":"${Base64.encodeToString(jpeg.copyOf(2) + exif + jpeg.copyOfRange(2, jpeg.size), Base64.NO_WRAP)}","encoding":"base64"}""")
        assertEquals("right", JSONObject(run.call("getImageInfo", """{"src":"mgfile://usr/photo.jpg"}""")).getJSONObject("data").getString("orientation"))
        assertEquals(0, JSONObject(run.call("previewMedia", """{"sources":[{"url":"mgfile://usr/cover.png","type":"image"}],"current":0}""")).getInt("code"))
        assertTrue(File(PreviewingMediaService.previewed!!.first.single()).readBytes().contentEquals(png))
        // A web image and a stored one: the current index still points at the stored one.
        assertEquals(0, JSONObject(run.call("previewMedia",
            """{"sources":[{"url":"https://images.example/a.png","type":"image"},{"url":"mgfile://usr/cover.png","type":"image"}],"current":1}""")).getInt("code"))
        val (previewedPaths, current) = PreviewingMediaService.previewed!!
        assertEquals("https://images.example/a.png", previewedPaths[0])
        assertTrue(File(previewedPaths[current]).readBytes().contentEquals(png))
        // Crop: the system crop screen gets the stored image and its output through the container's file provider, on a device with a crop app.
        val gallery = android.content.ComponentName("com.example.gallery", "com.example.gallery.CropActivity")
        shadowOf(run.app.packageManager).addActivityIfNotPresent(gallery)
        shadowOf(run.app.packageManager).addIntentFilterForActivity(gallery, android.content.IntentFilter("com.android.camera.action.CROP")
            .apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })
        run.send("cropImage", """{"src":"mgfile://usr/cover.png","cropScale":"3:4"}""")
        val crop = run.waitFor { shadowOf(run.activity).nextStartedActivityForResult?.intent?.takeIf { it.action == "com.android.camera.action.CROP" } }
        val authority = run.app.packageName + ".diana.fileprovider"
        assertEquals(authority, crop.data!!.authority)
        assertEquals(authority, crop.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!.authority)
        assertEquals(266, crop.getIntExtra("outputY", 0))

        // Device: system info, clipboard, vibration, battery.
        assertEquals("Android", JSONObject(run.call("getSystemInfo", "{}")).getJSONObject("data").getString("platform"))
        assertEquals(0, JSONObject(run.call("setClipboardData", """{"data":"邀请码 8812"}""")).getInt("code"))
        val clipboard = run.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("邀请码 8812", clipboard.primaryClip!!.getItemAt(0).text.toString())
        run.call("vibrateLong", "{}")
        assertEquals(400L, shadowOf(run.app.getSystemService(Context.VIBRATOR_SERVICE) as android.os.Vibrator).milliseconds)
        // Battery: the level and charging state of the device's last battery broadcast.
        run.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 40)
            .putExtra(android.os.BatteryManager.EXTRA_SCALE, 50).putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_CHARGING))
        val battery = JSONObject(run.call("getBatteryInfo", "{}")).getJSONObject("data")
        assertEquals(80 to true, battery.getInt("level") to battery.getBoolean("isCharging"))

        // Report: the container's values fill the event, which is posted to the report server.
        val fields = """{"sdk":"MINI_SDK_VERSION","did":"MINI_DID"}"""
        run.send("reportEvent", """{"url":"https://mp.example/event/report","method":"POST","data":{"act":"pv","page":"index"},"replacement":$fields}""")
        val sent = JSONObject(run.waitFor { run.server.miniReports.firstOrNull() })
        assertEquals(listOf("pv", "android_v1.6.6.2-app", "did-test"), listOf(sent.getString("act"), sent.getString("sdk"), sent.getString("did")))
        // A GET report carries its values in the query, as they were given.
        run.send("reportEvent", """{"url":"https://mp.example/event/report","method":"GET","data":{"act":"share","title":"第 1 关 & 奖励"},"replacement":$fields}""")
        assertEquals("第 1 关 & 奖励", run.waitFor { run.server.miniReports.map { JSONObject(it) }.firstOrNull { it.optString("act") == "share" } }.getString("title"))

        // Failures are answered: bad params, and a share menu with no share service in the host.
        assertNotEquals(0, JSONObject(run.call("setKeepScreenOn", "keep")).getInt("code"))
        assertNotEquals(0, JSONObject(run.call("watchShake", "shake")).getInt("code"))
        assertNotEquals(0, JSONObject(run.call("operateDownloadTask", "abort")).getInt("code"))
        assertNotEquals(0, JSONObject(run.call("showMultiFunctionMenu", """{"shareOption":{"type":"link","title":"来一局"}}""")).getInt("code"))

        // Repeat guard: two different APIs called at once both run; a permission API called again while its prompt is up is refused.
        run.jsCore.invokeHandler("getSystemInfo", "{}", "g1")
        run.jsCore.invokeHandler("setStorage", """{"key":"k","data":"v"}""", "g2")
        assertEquals(0 to 0, JSONObject(run.waitFor { run.reply("g1") }).getInt("code") to JSONObject(run.waitFor { run.reply("g2") }).getInt("code"))
        run.jsCore.invokeHandler("saveImageToPhotosAlbum", """{"filePath":"mgfile://usr/cover.png"}""", "g3")
        val prompt = run.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== modal } }
        run.jsCore.invokeHandler("saveImageToPhotosAlbum", """{"filePath":"mgfile://usr/cover.png"}""", "g4")
        assertEquals("saveImageToPhotosAlbum is in invoking", JSONObject(run.waitFor { run.reply("g4") }).getString("msg"))
        prompt.findViewById<TextView>(R.id.permission_base_cancel).performClick()
        assertNotEquals(0, JSONObject(run.waitFor { run.reply("g3") }).getInt("code"))

        // Upload: the stored file and the form fields reach the server as a multipart POST.
        run.call("writeFile", """{"filePath":"mgfile://usr/score.txt","data":"第三关 120 分","encoding":"utf8"}""")
        val up = JSONObject(run.callSync("createUploadTask",
            """{"url":"https://api.miniapp.example/upload","filePath":"mgfile://usr/score.txt","name":"file","formData":{"round":"3"},"header":{}}"""))
            .getJSONObject("data").getString("uploadTaskId")
        val uploaded = run.waitFor {
            run.events("onUploadTaskStateChange").map { JSONObject(it) }
                .firstOrNull { it.getString("uploadTaskId") == up && it.getString("state") in setOf("success", "fail") }
        }
        assertEquals(uploaded.toString(), "success", uploaded.getString("state"))
        val parts = MiniAppNetApi.uploads.last().associateBy { it.name }
        assertEquals("第三关 120 分", String(parts.getValue("file").data))
        assertEquals("score.txt" to "3", parts.getValue("file").fileName to String(parts.getValue("round").data))
        assertEquals("第三关 120 分".toByteArray().size, JSONObject(uploaded.getString("data")).getJSONObject("data").getInt("size"))

        // WebSocket: open, a message out and its answer back, closed with a close frame.
        val ws = JSONObject(run.callSync("createSocketTask", """{"url":"ws://api.miniapp.example:${MiniAppNetApi.socket()}/chat","header":{"x-room":"7"}}"""))
            .getJSONObject("data").getString("socketTaskId")
        fun socketState(state: String) = run.waitFor {
            run.events("onSocketTaskStateChange").map { JSONObject(it) }.firstOrNull { it.getString("socketTaskId") == ws && it.getString("state") == state }
        }
        socketState("open")
        assertEquals(0, JSONObject(run.call("operateSocketTask", """{"socketTaskId":"$ws","operationType":"send","data":"出牌 A"}""")).getInt("code"))
        assertEquals("echo:出牌 A", socketState("message").getString("data"))
        // A close code the API refuses leaves the socket open and still reachable.
        assertNotEquals(0, JSONObject(run.call("operateSocketTask", """{"socketTaskId":"$ws","operationType":"close","code":1001}""")).getInt("code"))
        assertEquals(0, JSONObject(run.call("operateSocketTask", """{"socketTaskId":"$ws","operationType":"close","code":1000}""")).getInt("code"))
        socketState("close")
        assertNotEquals(0, JSONObject(run.call("operateSocketTask", """{"socketTaskId":"$ws","operationType":"send","data":"x"}""")).getInt("code"))
        // A socket that the server closes is reported closed to the page.
        val byeWs = JSONObject(run.callSync("createSocketTask", """{"url":"ws://api.miniapp.example:${MiniAppNetApi.socket()}/chat"}""")).getJSONObject("data").getString("socketTaskId")
        run.waitFor { run.events("onSocketTaskStateChange").map { JSONObject(it) }.firstOrNull { it.getString("socketTaskId") == byeWs && it.getString("state") == "open" } }
        run.call("operateSocketTask", """{"socketTaskId":"$byeWs","operationType":"send","data":"bye"}""")
        run.waitFor { run.events("onSocketTaskStateChange").map { JSONObject(it) }.firstOrNull { it.getString("socketTaskId") == byeWs && it.getString("state") == "close" } }

        // AI certificate: with the camera granted, the host's face check gets the person named and its outcome is answered.
        Diana.register(IDianaAiService::class.java, VerifyingAiService::class.java)
        shadowOf(run.app).grantPermissions(android.Manifest.permission.CAMERA)
        assertEquals(0, JSONObject(run.call("certificateAuth", """{"type":"face","idNo":"110101199001011234","name":"李雷","step":2}""")).getInt("code"))
        assertEquals(listOf("110101199001011234", "李雷", "face"), VerifyingAiService.verified!!.let { listOf(it.getString("idNo"), it.getString("name"), it.getString("type")) })
        assertEquals(2, VerifyingAiService.verified!!.getInt("step"))
        assertNotEquals(0, JSONObject(run.call("certificateAuth", """{"type":"face","name":"李雷"}""")).getInt("code"))

        // Operate mini app: launching another app opens its screen; launching the running one opens none; preDownload fetches a package.
        run.server.addMiniApp("mpapis02", "第二个小程序", "2.0.0", MiniAppRun.zip("service/service.html" to "<p/>"))
        while (shadowOf(run.app).nextStartedActivity != null) Unit
        // The host's voice rooms are up (its hall touches them on the main thread), with no party room running.
        assertEquals(null, com.cyvenor.groot.voice.global.PartyRoomManager.isRoomPartyRunning())
        assertEquals(0, JSONObject(run.call("launchApp", """{"url":"mgmini://open?appid=mpapis02&path=pages/index/index"}""")).getInt("code"))
        val second = shadowOf(run.app).nextStartedActivity
        assertEquals("mpapis02", second.getBundleExtra("bundle")!!.apply { classLoader = DianaAppStartupParam::class.java.classLoader }
            .getParcelable<DianaAppStartupParam>("options")!!.appId)
        // The running app's screen tops a task, as the system reports it.
        shadowOf(run.app.getSystemService(android.app.ActivityManager::class.java)).setTasks(listOf(
            android.app.ActivityManager.RunningTaskInfo().apply { topActivity = android.content.ComponentName(run.app, run.activity.javaClass) }))
        assertEquals(0, JSONObject(run.call("launchApp", """{"url":"mgmini://open?appid=mpapis01"}""")).getInt("code"))
        assertEquals(null, shadowOf(run.app).nextStartedActivity)
        assertEquals(0, JSONObject(run.call("preDownload", """{"appid":"mpapis02"}""")).getInt("code"))
        run.waitFor { run.server.requests.firstOrNull { it.startsWith("GET api.miniapp.example/pkg/mpapis02_2.0.0.zip") } }
    }
}
