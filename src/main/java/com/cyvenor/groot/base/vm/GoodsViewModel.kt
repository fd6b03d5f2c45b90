/*
 * Exposes goods and order operations as suspend functions, each a direct pass-through to the
 * injected goods repository: binding an ID card, listing diamonds, submitting and paying orders,
 * and reading an order's props and status. It keeps no state of its own, so callers pass the order
 * id on every call.
 */
package com.cyvenor.groot.base.vm

import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.base.bean.DiamondInfo
import com.cyvenor.groot.base.repo.IGoodsServiceRepo
import com.cyvenor.groot.base.repo.ReportRepo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class GoodsViewModel @Inject constructor() : BaseViewModel() {
	/**
	 * Declared lateinit, so touching either repository before injection throws
	 * UninitializedPropertyAccessException.
	 */
	@Inject
	lateinit var repo: IGoodsServiceRepo

	@Inject
	lateinit var reportRepo: ReportRepo

	suspend fun submitCard(
		cardId: String,
		cardName: String
	) = repo.bindIdCard(cardId, cardName)

	//确认支付订单
	suspend fun requestPayment(
		order_dt_id: Int, pay_type: String, pay_code: String, return_url: String
	) = repo.confirmPayOrder(order_dt_id, pay_type, pay_code, return_url)

	suspend fun getDiamondInfoList() = repo.fetchDiamondInfos()
	suspend fun getPropsList(order_dt_id: Int) = repo.getOrderProps(order_dt_id)

	suspend fun getOrderDetail(order_dt_id: Int) = repo.getOrderStatus(order_dt_id)
	/**
	 * The extra map is optional; when it is omitted, null goes to the repository.
	 */
	suspend fun submitOrder(
		obj: DiamondInfo, map: Map<String, String>? = null
	) = repo.submitOrder(obj, map)

}
