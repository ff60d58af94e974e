/*
 * Holds the order id, the amount and the pay-way name that reach PayCallBackListener.callback. The
 * amount is kept as text, not as a number.
 */
package com.belrotec.sdk.bean;

public class OrderInfo {
	private String orderId;
	private String orderAmount;
	private String payWayName;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getPayWayName() {
		return payWayName;
	}

	public void setPayWayName(String payWayName) {
		this.payWayName = payWayName;
	}
}
