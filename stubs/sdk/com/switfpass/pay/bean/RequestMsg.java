/* Stand-in for the SwiftPass (wftpay) SDK's order request, as PayActivity fills it. */
package com.switfpass.pay.bean;

import java.io.Serializable;

public class RequestMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private double money;
	private String tokenId;
	private String outTradeNo;
	private String tradeType;

	public void setMoney(double money) {
		this.money = money;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
}
