/*
 * Carries the game's order to PayActivity: BelroTec.pay puts it into the Intent. It holds values
 * only and does no checks, so a zero amount, count or ratio passes through as given.
 */
package com.belrotec.sdk.bean;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
	/**
	 * The object crosses Activities by Java serialization, and this fixed id keeps the stream from
	 * depending on a computed default that changes with unrelated edits to the class.
	 */
	private static final long serialVersionUID = 1L;
	private int serverId;
	private String serverName;
	private String gameRole;
	private int roleLevel;
	private String extraInfo;
	private String itemName;
	private int amount;
	private int count;
	private int ratio;

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getGameRole() {
		return gameRole;
	}

	public void setGameRole(String gameRole) {
		this.gameRole = gameRole;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
}
