/*
 * Gson target for the pay-way list; pay_type and pay_name must match the JSON keys, and they feed
 * Helper.getPayList.
 */
package com.belrotec.sdk.bean;

import java.util.List;

/** Answer of /v3/pay/paylist. */
public class PayListBean {
	public int errno;
	public String msg;
	public PayListData data;

	public static class PayListData {
		public List<PayListItem> pay_list;
	}

	public static class PayListItem {
		public String pay_type;
		public String pay_name;
	}
}
