/*
 * The diamond shop sheet that the hall (showPurchaseModal), the gift panel and the flash-chat
 * dialog open. It lists the diamond packages from GoodsViewModel; tapping one submits an order and
 * pays it through the cashier strategy. The outcome goes back as the "code" extra of the activity
 * result (payStatus) and as the local broadcast "<package>.action_buy_diamond" for callers that
 * were not resumed. An intent with cmd "finish" (closePurchaseModal) closes the sheet.
 */
package com.cyvenor.groot.base.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.base.R
import com.cyvenor.groot.base.bean.DiamondInfo
import com.cyvenor.groot.base.pay.ICallback
import com.cyvenor.groot.base.pay.OrderInfo
import com.cyvenor.groot.base.pay.PayResult
import com.cyvenor.groot.base.pay.PayStrategyFactory
import com.cyvenor.groot.base.vm.GoodsViewModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DiamondDisplayActivity : Hilt_DiamondDisplayActivity() {
    private val viewModel: GoodsViewModel by viewModels()

    /** payStatus handed back when the sheet closes without a finished payment. */
    private var payStatus = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent?.getStringExtra("cmd") == "finish") {
            finish()
            return
        }
        setContentView(R.layout.groot_base_dialog_diamond)
        findViewById<View>(R.id.root_dismiss).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.linear().setup {
            addType<DiamondInfo>(R.layout.groot_base_item_diamond)
            onBind {
                val item = getModel<DiamondInfo>()
                findView<ImageView>(R.id.iv_icon).loadUrl(item.skuIcon)
                findView<TextView>(R.id.tv_name).text = item.skuNameComb
                findView<TextView>(R.id.tv_tag).text = item.btnTag
                findView<TextView>(R.id.tv_btn).text = "¥" + item.salePrice / 100.0
            }
            onClick(R.id.root_view) { buy(getModel()) }
        }
        launchAndCollectWithFlow({ viewModel.getDiamondInfoList() }) {
            onSuccess { list.models = it }
            onError { _, msg -> showToast(msg) }
        }
    }

    private fun buy(diamond: DiamondInfo) {
        launchAndCollectWithFlow({ viewModel.submitOrder(diamond) }) {
            onSuccess { order ->
                val orderInfo = Gson().fromJson(Gson().toJson(order), OrderInfo::class.java)
                PayStrategyFactory.create(this@DiamondDisplayActivity, 1, 5000L)
                    .startPay(orderInfo, object : ICallback {
                        override fun onPayFinished(result: PayResult) {
                            payStatus = result.code
                            finish()
                        }

                        override fun onPayError(msg: String) {
                            showToast(msg)
                        }

                        override fun onPayTypeChosen(payType: Int) {}

                        override fun onQueryOrder(orderDtId: Int) {}
                    })
            }
            onError { _, msg -> showToast(msg) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getStringExtra("cmd") == "finish") finish()
    }

    override fun finish() {
        setResult(RESULT_OK, Intent().putExtra("code", payStatus))
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("$packageName.action_buy_diamond").putExtra("code", payStatus))
        super.finish()
    }
}
