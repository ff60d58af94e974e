/*
 * Has setters only, because Gson reads the fields directly; the field names are the JSON keys,
 * hence the underscores, and token comes from ComParams. Gson leaves out null strings by default,
 * while server_id is always written and is 0 when unset.
 */
package com.belrotec.sdk.params;

/** The JSON body of /v3/pay/payinit. */
public class PayParams extends ComParams {
	private String money;
	private String role_name;
	private int server_id;
	private String extra_info;
	private String pay_type;

	public void setMoney(String money) {
		this.money = money;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}

	public void setExtra_info(String extra_info) {
		this.extra_info = extra_info;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
}
