/*
 * Holds the SDK version string and the endpoint prefixes for init, login, pay and the player level
 * statistic; each one ends with an open sign query parameter.
 */
package com.ys3456.sdk.tools;

public class YSStaticVaild {
	public static final String SDK_VERSION = "1.2";
	public static final String INIT = "https://publish.gamesdk.example/api/init?sign=";         //初始化接口
	public static final String LOGIN = "https://publish.gamesdk.example/api/login?sign=";       //登录接口
	public static final String PAY = "https://publish.gamesdk.example/api/pay?sign=";           //支付接口
	public static final String PASS = "https://publish.gamesdk.example/api/player/upgrade?sign="; //关卡统计
}
