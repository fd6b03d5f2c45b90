/*
 * Tests MultiShareActivity, the share sheet. The first test stores the privacy agreement, runs
 * initSdks and asks the mediator's service to open the sheet from a plain activity. It then builds
 * the intent that was started as a MultiShareActivity and checks the title, the row titles, the
 * result of tapping the first target, and that a WXShareEntity survives Java serialization. The
 * second test builds the intent itself with an inviteOption and checks the invite row and that
 * copy fills the clipboard.
 */
package com.cyvenor.groot.base.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.App
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.R
import com.cyvenor.groot.base.share.bean.WXShareEntity
import com.cyvenor.groot.drawPng
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.time.Duration

/** The share sheet, opened through the mediator that App registers once privacy is agreed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MultiShareActivityTest {
    @Test
    fun shareSheetListsTheRequestedTargetsAndAnswersWhenWeChatIsMissing() {
        val app = RuntimeEnvironment.getApplication() as App
        // The privacy flag is stored before initSdks runs.
        SPUtil.putShareData(app, "_agree_privacy", true)
        app.initSdks()
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The rows follow the order of typeList: 1, 0 and 6 become the three titles checked below,
        // in that order.
        val option = JSONObject().put("typeList", JSONArray(listOf(1, 0, 6))).put("title", "来玩").put("url", "https://h5.example/a")
        Mediator.getService(IGrootBaseMediatorService::class.java)!!
            .openJsonPageForResult(page, JSONObject().put("shareOption", option.toString()), "分享到", 7)
        // Robolectric records the started intent without launching it, so the test builds the
        // sheet from that intent itself.
        val sheet = Robolectric.buildActivity(MultiShareActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("分享到", sheet.findViewById<TextView>(R.id.tv_title).text.toString())
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerViewShare)
        // A RecyclerView makes its rows only when it is laid out, so it is measured and laid out
        // at 1080x1920 before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
        assertEquals(listOf("微信好友", "朋友圈", "举报"), titles)

        list.getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)
        val data = JSONObject(shadowOf(sheet).resultIntent.getStringExtra("data")!!)
        // Tapping the first row, platform 1, gives success false because no WeChat app is
        // installed.
        assertEquals(false to 1, data.getBoolean("success") to data.getInt("platform"))

        // A share entity written out and read back keeps what it shares.
        val bytes = ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(WXShareEntity.createWebShare(1, "来玩", "", "https://h5.example/a", "")) } }
        // After the round trip, the entity's bundle still holds the URL under key_wx_web_page.
        assertEquals("https://h5.example/a", (ObjectInputStream(bytes.toByteArray().inputStream()).readObject() as WXShareEntity).bundle.getString("key_wx_web_page"))
    }

    /** A room's or a group's share: the sheet carries the invite code with a copy button. */
    @Test
    fun theInviteCodeRowCopiesTheInviteText() {
        val app = RuntimeEnvironment.getApplication()
        // Invite extras go straight into the intent this time, without going through the mediator.
        val intent = Intent(app, MultiShareActivity::class.java).putExtra("title", "分享房间")
            .putExtra("inviteOption", """{"inviteCode":"K7","copyText":"来玩 K7"}""").putExtra("shareOption", """{"typeList":[1,0]}""")
        val sheet = Robolectric.buildActivity(MultiShareActivity::class.java, intent).setup().get()
        // Advancing the clock 200 ms lets posted layout work run before the sheet is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        drawPng(File("target/share-invite.png"), sheet.window.decorView)
        val copy = sheet.findViewById<TextView>(R.id.tv_copy)
        assertEquals(listOf("邀请码：", "K7", "复制", "取消"), listOf(R.id.tv_copy_label, R.id.iv_code, R.id.tv_copy, R.id.tv_cancel).map { sheet.findViewById<TextView>(it).text.toString() })
        copy.performClick()
        // Copy puts the whole copyText on the clipboard, not only the code.
        assertEquals("来玩 K7", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
    }
}
