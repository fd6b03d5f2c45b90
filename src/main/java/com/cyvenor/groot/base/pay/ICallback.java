/*
 * Hooks the cashier strategy calls on its host: the final result, setup errors, the chosen pay
 * type, and order-status queries.
 */
package com.cyvenor.groot.base.pay;

public interface ICallback {

    /**
     * 支付完成回调
     */
    void onPayFinished(PayResult result);

    /**
     * 未能成功下单或创建支付时回调
     */
    void onPayError(String msg);

    /**
     * 支付类型选择回调
     * @param payType 1 -> 微信支付; 2 -> 支付宝支付
     */
    void onPayTypeChosen(int payType);

    /**
     * 查询订单支付结果时回调
     */
    void onQueryOrder(int orderDtId);
}
