package com.cyvenor.groot.base.repo

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.bean.DiamondInfo
import com.cyvenor.groot.base.bean.Props
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 商品服务 API 接口定义。
 */
@JvmSuppressWildcards
interface IGoodsApiService {

    /** 获取钻石价格信息 */
    @GET("mall/diamond/info")
    suspend fun getDiamondInfo(): ApiResponse<List<DiamondInfo>>

    /** 提交订单 */
    @POST("ums/order/submit")
    suspend fun submitOrder(@Body params: Map<String, Any>): ApiResponse<Map<String, Any>>

    /** 确认支付 */
    @POST("ums/order/pay")
    suspend fun payOrder(@Body params: Map<String, Any>): ApiResponse<Map<String, Any>>

    /** 绑定身份证 */
    @POST("ums/auth/bindIDCard")
    suspend fun bindIdCard(@Body params: Map<String, Any>): ApiResponse<Any>

    /** 查询订单状态 */
    @GET("ums/order/status")
    suspend fun getOrderStatus(@Query("order_dt_id") orderDtId: Int): ApiResponse<Map<String, Any>>

    /** 查询订单道具信息 */
    @GET("ums/order/props")
    suspend fun getOrderProps(@Query("order_dt_id") orderDtId: Int): ApiResponse<List<Props>>
}
