/*
 * Gson target for the pay-init reply. The field names are the JSON keys, so renaming one silently
 * leaves that field null.
 */
package com.belrotec.sdk.bean;

/** Answer of /v3/pay/payinit: the order, with the fields of its pay type. */
public class PayBean {
	public int errno;
	public String msg;
	public PayData data;

	public static class PayData {
		public String order_id;
		public String alipay_content;
		public String alipay_sign;
		public String wft_token_id;
		public String zwx_prepay_id;
		public String zwx_prepay_url;
		public String unionpay_url;
		public String yeepay_url;
	}
}
