package com.zalsanex.smcommunity.mview;

/**
 * 
 * 
 * @Description: 常量
 * 
 */
public final class ACProgressConstant {

	/**
	 * 顺时针加载
	 *
	 */
	public static final int DIRECT_CLOCKWISE = 100;
	
	/**
	 * 逆时针加载
	 *
	 */
	public static final int DIRECT_ANTI_CLOCKWISE = 101;
	
	/**
	 * 自动更新
	 *
	 */
	public static final int PIE_AUTO_UPDATE = 200;
	
	/**
	 * 手动更新
	 *
	 */
	public static final int PIE_MANUAL_UPDATE = 201;
	
}
