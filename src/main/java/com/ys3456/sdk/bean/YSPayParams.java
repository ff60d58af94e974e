/*
 * Holds a platform payment request: amount, count, item name, a custom parameter and ratio. It has
 * accessors only, and nothing here checks or relates the numbers.
 */
package com.ys3456.sdk.bean;

public class YSPayParams {
	private int amount;
	private int count;
	private String itemName;
	private String customParam;
	private int ratio;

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

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getCustomParam() {
		return customParam;
	}

	public void setCustomParam(String customParam) {
		this.customParam = customParam;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
}
