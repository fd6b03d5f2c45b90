package com.cyvenor.diana.sdk.main

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry
import com.cyvenor.diana.remote.open.IDianaImageLoaderService
import com.cyvenor.diana.sdk.db.MiniAppInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RTCVoipServiceTest {
    @Test
    fun aVoiceCallKeepsAForegroundNotificationUntilItIsCancelled() {
        val controller = Robolectric.buildService(RTCVoipService::class.java,
            Intent().putExtra("cmd", "createRTCNotify").putExtra("smallIconRes", android.R.drawable.sym_call_outgoing))
        val service = controller.create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals("正在语音通话...", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertFalse(shadowOf(service).isForegroundStopped)

        controller.withIntent(Intent().putExtra("cmd", "cancelRTCFrontNotify")).startCommand(0, 2)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertFalse(service.notifyShown)
    }

    @Test
    fun aCallCancelledBeforeItsAppPictureLoadsStaysRemoved() {
        DianaOpenServiceRegistry.register(IDianaImageLoaderService::class.java, HeldImageLoader::class.java)
        val info = MiniAppInfo().apply { name = "语音房"; image = "https://images.example/app.png" }
        val controller = Robolectric.buildService(RTCVoipService::class.java,
            Intent().putExtra("cmd", "createRTCNotify").putExtra("smallIconRes", android.R.drawable.sym_call_outgoing).putExtra("miniInfo", info))
        controller.create().startCommand(0, 1)
        controller.withIntent(Intent().putExtra("cmd", "cancelRTCFrontNotify")).startCommand(0, 2)
        HeldImageLoader.pending!!.onSuccess(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(null, shadowOf(notifications).getNotification(888))
    }
}

/** An image loader whose picture arrives when the test says. */
class HeldImageLoader : IDianaImageLoaderService {
    override fun loadImage(imageView: ImageView?, imageUrl: String?) {}
    override fun loadImage(container: ImageView?, imageUrl: String?, placeHolder: Int) {}
    override fun loadImage(url: String?, callback: IDianaImageLoaderService.ImageLoaderCallback?) { pending = callback }
    override fun loadImage(imageView: ImageView?, url: String?, callback: IDianaImageLoaderService.ImageLoaderCallback?) {}

    companion object {
        var pending: IDianaImageLoaderService.ImageLoaderCallback? = null
    }
}
