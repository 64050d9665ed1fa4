package com.elteren.app.lib.portal;

import android.content.Context;
import android.os.Handler;

import com.elteren.app.lib.common.inter.AppEnvironment;
import com.elteren.app.lib.common.util.SettingUtility;

/**
 * Public entry of the portal library. Call init(Context) first, then initEnv with the portal
 * address, the portal SSID and the channel (vno) code.
 */
public final class WifiInterface extends AppEnvironment {

	private WifiInterface() {
	}

	/**
	 * Sets the library context and creates PortalAuth.
	 */
	public static void init(Context context) {
		AppEnvironment.context = context;
		PortalAuth.getInstance(context);
	}

	/**
	 * @param wsmpurl  portal address the requests are posted to
	 * @param ssids    SSID of the portal Wi-Fi, matched as a case-insensitive substring
	 * @param vnocode  channel code sent as head.vnoCode
	 */
	public static void initEnv(String wsmpurl, String ssids, String vnocode) {
		AppEnvironment.initEnv(wsmpurl, ssids, vnocode);
		// 保存到设置，init 之后调用(需要 context)
		SettingUtility.setWsmpurl(wsmpurl);
		SettingUtility.setSsids(ssids);
		SettingUtility.setVnoCode(vnocode);
	}

	/**
	 * 登录 Action=login; the handler gets what = retflag and obj = the reply JSON.
	 */
	public static void login(Handler handler, String phone, String pass, int timeout) {
		PortalAuth.getInstance(context).notifyHandler(handler, phone, pass, timeout);
	}

	/**
	 * 注销 Action=logout
	 */
	public static void logout(Handler handler, String custCode, int timeout) {
		PortalAuth.getInstance(context).notifyHandler(handler, custCode, timeout);
	}

	/**
	 * 注册 Action=reg
	 */
	public static void register(Handler handler, String mobilephone, String pass, int timeout) {
		PortalAuth.getInstance(context).register(handler, mobilephone, pass, timeout);
	}

	/**
	 * Portal state, see PortalAuth.checkPortalStatus for the codes.
	 */
	public static int checkPortalStatus(int timeout) {
		return PortalAuth.getInstance(context).checkPortalStatus(timeout);
	}
}
