/* Stand-in for the SwiftPass (wftpay) SDK's constants: the trade type PayActivity sets. */
package com.switfpass.pay;

public class MainApplication {
	public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
