/*
 * User data passed to YSUserCallBackListener.onLoginSuccess; here uid is text and tstamp a long,
 * unlike the int values BelroTec's listener gives.
 */
package com.ys3456.sdk.bean;

public class YSUser {
	private String uid;
	private long tstamp;
	private String sign;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getTstamp() {
		return tstamp;
	}

	public void setTstamp(long tstamp) {
		this.tstamp = tstamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
