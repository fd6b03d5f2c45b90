/*
 * Shows one full-screen reward video ad and reports how it ended to the activity that started it.
 * onCreate sets up the window and layout, then loadRewardAd builds an ad slot from the
 * "Post_id_key" extra and the app code and asks the ad SDK to load into the container. The
 * listener shows the ad as soon as it loads. On close, no ad or render failure, it hands a numeric
 * outcome to setResultAndFinish, which ends the activity. The pause, resume and destroy callbacks
 * are forwarded to the same lazily created ad object.
 */
package com.cyvenor.groot.ui.reward

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.teltenix.ssp.AdError
import com.teltenix.ssp.AdSlotInfo
import com.teltenix.ssp.IncentiveListener
import com.teltenix.ssp.RewardVideoAd
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.GrootBaseActivity
import com.cyvenor.groot.arch.base.setLayoutFullscreen
import com.cyvenor.groot.arch.base.setStatusBarVisible
import com.cyvenor.groot.constant.Constants

/**
 * @Description: 激励视频
 */
class RewardVideoAdActivity : GrootBaseActivity() {

    /**
     * Resolved lazily, so it must first be read after setContentView in onCreate; loadRewardAd is
     * that first read.
     */
    private val container: FrameLayout by lazy { findViewById(R.id.container) }
    /**
     * One ad instance per activity, shared by loading, showing and the lifecycle callbacks below.
     */
    private val rewardAd: RewardVideoAd by lazy { RewardVideoAd(this) }
    /**
     * Null when the starter did not pass the extra; it is passed into the slot unchanged.
     */
    private val postId: String? by lazy { intent.getStringExtra("Post_id_key") }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutFullscreen()
        setStatusBarVisible()
        setContentView(R.layout.activity_reward_video_ad_layout)
        loadRewardAd()
    }

    override fun onDestroy() {
        // Releases the ad before the activity itself is torn down.
        rewardAd.finish()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        rewardAd.pause()
    }

    override fun onResume() {
        super.onResume()
        rewardAd.resume()
    }

    /**
     * Every outcome is returned with RESULT_OK, so callers must read the code under
     * "ad_result_key" (1 render failure, 2 no ad, 3 or 4 after a close) and the message under
     * "result_err_msg", which is empty for closes.
     */
    private fun setResultAndFinish(resultCode: Int, errMsg: String) {
        val intent = Intent()
        intent.putExtras(
            bundleOf(
                "ad_result_key" to resultCode,
                "result_err_msg" to errMsg
            )
        )
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun loadRewardAd() {
        val adSlotInfo: AdSlotInfo = AdSlotInfo.Builder().setPosID(postId)
            .setAppId(Constants.getCode()).build()//appId为支持激励视频应用的id，必填
        rewardAd.loadAd(adSlotInfo, container, object : IncentiveListener {
            // Remembers whether a valid reward arrived before the close; it only ever changes from
            // false to true.
            var isReward = false

            override fun onADLoaded() {
                //广告成功加载并准备好就绪，可以发起播放了
                Log.d("RewardVideoAdActivity", "onADLoaded")
                // Playback starts as soon as loading completes, with no user action.
                rewardAd.showAd()
            }

            override fun onADClicked() {
                Log.d("RewardVideoAdActivity", "onADClicked")
            }

            override fun onADClosed() {
                //广告被关闭，4：已获得奖励，3：未获得奖励
                Log.d("RewardVideoAdActivity", "onADClosed:$isReward")
                // For example, a valid reward followed by the close returns 4, and closing before
                // any valid reward returns 3.
                setResultAndFinish(
                    if (isReward) 4 else 3, ""
                )
            }

            override fun onADComplete() {
                //广告播放完成
                Log.d("RewardVideoAdActivity", "onADComplete")
            }

            override fun onADExposure() {
                //广告曝光
                Log.d("RewardVideoAdActivity", "onADExposure")
            }

            override fun onNoAd(adError: AdError) {
                //没有广告
                Log.d(
                    "RewardVideoAdActivity",
                    "onNoAd:" + adError.errorCode + "," + adError.errorMsg
                )
                // No ad to show: returns code 2 with the SDK's error message and finishes.
                setResultAndFinish(2, adError.errorMsg)
            }

            override fun onRenderFail(adError: AdError) {
                //广告渲染失败
                Log.d(
                    "RewardVideoAdActivity",
                    "onRenderFail:" + adError.errorCode + "," + adError.errorMsg
                )
                // Render failure: returns code 1 with the SDK's error message and finishes.
                setResultAndFinish(1, adError.errorMsg)
            }


            override fun onRewardArrived(isRewardValid: Boolean) {
                //记录是否已获得奖励
                if (!isReward && isRewardValid) {
                    isReward = true
                }
                Log.d("RewardVideoAdActivity", "onRewardArrived:$isRewardValid")
            }
        })
    }
}
