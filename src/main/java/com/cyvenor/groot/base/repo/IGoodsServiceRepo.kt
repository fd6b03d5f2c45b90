/*
 * Hilt-provided repository that wraps the goods and order endpoints of IGoodsApiService. Each
 * public suspend function builds the request body where one is needed and runs the call through
 * BaseRepository's safeApiCall. onApiError reacts to selected error codes. The Retrofit service is
 * created lazily from the injected client, so no endpoint may be called before injection has set
 * retrofitClient.
 */
package com.cyvenor.groot.base.repo

import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.showToastOnMain
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.BaseRepository
import com.cyvenor.groot.arch.net.HttpError
import com.cyvenor.groot.base.bean.DiamondInfo
import com.cyvenor.groot.base.bean.Props
import com.cyvenor.groot.base.net.GrootBaseRetrofitClient
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject

/**
 * 商品服务数据仓库。
 *
 * 职责：
 * - 钻石价格查询
 * - 订单提交
 * - 支付确认
 * - 身份证绑定
 * - 订单状态查询
 */
@Module
@InstallIn(SingletonComponent::class)
class  IGoodsServiceRepo @Inject constructor() : BaseRepository() {

    @Inject
    lateinit var retrofitClient: GrootBaseRetrofitClient

    /**
     * Built on first access and reused afterwards. Accessing it before injection fails because
     * retrofitClient is lateinit.
     */
    val apiService: IGoodsApiService by lazy { createApiService(this) }

    companion object {
        private fun createApiService(kt: IGoodsServiceRepo): IGoodsApiService {
            return kt.retrofitClient.getService(IGoodsApiService::class.java)
        }
    }

    override fun onApiError(code: Int?, errorMsg: String?) {
        when (code) {
            // Token expiry shows a toast through the application instance. Parameter errors and
            // any other code are ignored here.
            HttpError.TOKEN_EXPIRE.code -> {
                showToastOnMain(BaseApp.instance, "登录凭证已过期，请重新登录")
            }
            HttpError.PARAMS_ERROR.code -> {
            }
        }
    }

    /**
     * 获取钻石价格信息。
     */
    suspend fun fetchDiamondInfos(): ApiResponse<List<DiamondInfo>> {
        return executeHttp { apiService.getDiamondInfo() }
    }

    /**
     * 提交订单。
     *
     * @param diamondInfo 钻石商品信息
     * @param params 额外下单参数
     */
    suspend fun submitOrder(
        diamondInfo: DiamondInfo,
        params: Map<String, String>?
    ): ApiResponse<Map<String, Any>> {
        return executeHttp {
            // buy_num is the string from params when present, otherwise the integer 1, so the body
            // can carry either type. Other entries in params are not sent.
            val orderParams = mapOf(
                "goods_id" to diamondInfo.goodsId,
                "sku_id" to diamondInfo.skuId,
                "buy_num" to (params?.get("buy_num") ?: 1)
            )
            apiService.submitOrder(orderParams)
        }
    }

    /**
     * 确认支付。
     */
    suspend fun confirmPayOrder(
        orderDtId: Int,
        payType: String,
        payCode: String,
        returnUrl: String
    ): ApiResponse<Map<String, Any>> {
        return executeHttp {
            // All four values go into the body under these keys, with no emptiness check on the
            // strings.
            val params = mapOf(
                "order_dt_id" to orderDtId,
                "pay_type" to payType,
                "pay_code" to payCode,
                "return_url" to returnUrl
            )
            apiService.payOrder(params)
        }
    }

    /**
     * 绑定身份证。
     */
    suspend fun bindIdCard(cardId: String, cardName: String): ApiResponse<Any> {
        return executeHttp {
            // Unlike the order calls, this body uses camelCase keys.
            val params = mapOf("cardId" to cardId, "cardName" to cardName)
            apiService.bindIdCard(params)
        }
    }

    /**
     * 查询订单状态。
     */
    suspend fun getOrderStatus(orderDtId: Int): ApiResponse<Map<String, Any>> {
        // The order id travels as the order_dt_id query parameter rather than in a body.
        return executeHttp { apiService.getOrderStatus(orderDtId) }
    }

    /**
     * 查询订单道具信息。
     */
    suspend fun getOrderProps(orderDtId: Int): ApiResponse<List<Props>> {
        // Uses the same order_dt_id query parameter as getOrderStatus but returns the order's
        // props as a list.
        return executeHttp { apiService.getOrderProps(orderDtId) }
    }
}
