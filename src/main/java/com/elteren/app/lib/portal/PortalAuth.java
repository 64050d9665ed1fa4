/*
 * Singleton front end for portal authentication on WiFi. It builds ReqHead/ReqBody requests for
 * login, logout and registration from static AppEnvironment state and hands them to NetRequests,
 * whose worker threads report back through the given Handler. checkPortalStatus fetches a probe
 * page, stores any portal redirect query into the shared cache, and maps network type, SSID and
 * that cache to a status code. AppEnvironment's static cache, ssid, channel and context are shared
 * by all these methods, so context must be set, for example through getInstance(Context), before
 * any request is built.
 */
package com.elteren.app.lib.portal;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.elteren.app.lib.common.inter.AppConfig;
import com.elteren.app.lib.common.inter.AppEnvironment;
import com.elteren.app.lib.common.util.DebugLog;
import com.elteren.app.lib.common.util.HttpResVO;
import com.elteren.app.lib.common.util.HttpURLConnClient;
import com.elteren.app.lib.common.util.NetworkUtil;
import com.elteren.app.lib.common.util.SettingUtility;
import com.elteren.app.lib.common.util.StringUtil;
import com.elteren.app.lib.common.util.WifiInfoHelper;
import com.elteren.app.lib.protocol.ReqBody;
import com.elteren.app.lib.protocol.ReqHead;

import java.util.HashMap;

/**
 * Portal认证：登录、注销、注册及状态检查
 */
@SuppressLint("DefaultLocale")
public final class PortalAuth extends AppEnvironment {

	private static PortalAuth instance;

	/**
	 * Created once by getInstance(Context) and never by getDefaultInstance, so login and logout
	 * need getInstance to have run first.
	 */
	private static NetRequests requestFactory;

	/**
	 * Last value read by getCurNetType; it is -1 until the first read.
	 */
	private static int curNetType = -1;
	private static WifiInfoHelper wifiHelper;

	// 获取当前网络类型
	public static int getCurNetType() {
		// Re-reads the type on every call instead of returning the stored field.
		curNetType = NetworkUtil.getNetworkType(context);
		return curNetType;
	}

	public PortalAuth() {
		wifiHelper = new WifiInfoHelper(context);
	}

	/**
	 * Also replaces the shared AppEnvironment.context, which the static helpers below read.
	 */
	private PortalAuth(Context context) {
		AppEnvironment.context = context;
		wifiHelper = new WifiInfoHelper(AppEnvironment.context);
	}

	/**
	 * 入口
	 * 
	 * @return
	 */
	public static PortalAuth getInstance(Context context) {
		// The context argument is stored only when this call creates the instance. Later calls, or
		// an instance first built by getDefaultInstance, keep the existing context.
		if (instance == null) {
			instance = new PortalAuth(context);
		}

		if (requestFactory == null) {
			requestFactory = new NetRequests(AppEnvironment.appName,
					AppEnvironment.context, null);
		}
		return instance;
	}

	public static PortalAuth getDefaultInstance() {
		if (instance == null) {
			instance = new PortalAuth();
		}

		return instance;
	}

	@Override
	@SuppressLint("UseValueOf")
	protected final void notifyHandler(Handler handler, String phoneNo,
			String pass, int timeout) {
		// The parameters that storeAuthParams parsed from the last portal redirect are sent with
		// the request.
		HashMap<String, String> authParams = AppEnvironment.cache;

		ReqHead head = new ReqHead();
		head.action = "login";
		head.vnoCode = AppEnvironment.channel;

		ReqBody body = new ReqBody();
		body.custCode = phoneNo;
		// A failure in any of these lookups is printed and skips the remaining ones. For example,
		// a null ssid leaves mac, ip and bssid unset.
		try {
			body.ssid = AppEnvironment.ssid.replace("\"", "");
			body.mac = NetRequests.getMac(
					context.getApplicationContext()).toUpperCase();
			body.ip = NetRequests.getIp(context.getApplicationContext());
			body.bssid = PortalAuth.getBssid();
		} catch (Exception e) {
			e.printStackTrace();
		}

		body.pass = pass;

		String result = requestFactory.login(handler, authParams, head, body,
				context, timeout);
		DebugLog.info(this, result);
	}

	/**
	 * 注销接口 Action=logout
	 */
	@Override
	public final void notifyHandler(Handler handler, String custCode,
			int timeout) {

		ReqHead head = new ReqHead();
		head.action = "logout";
		head.vnoCode = AppEnvironment.channel;
		head.desKey = "";

		ReqBody detail = new ReqBody();
		detail.custCode = custCode;
		detail.mac = NetRequests.getMac(context).toUpperCase();
		// Prefers the user IP saved by a successful login over the device's current IP.
		detail.ip = StringUtil.isNotEmpty(SettingUtility.getWlanuserip()) ? SettingUtility.getWlanuserip() : NetRequests.getIp(context);
		detail.wlanapmac = PortalAuth.getBssid();
		// Each AC field prefers the live redirect cache and falls back to the value saved in
		// settings. wlanacip alone is sent as cached, which may be null.
		detail.wlanacname = StringUtil.isNotEmpty(cache.get("wlanacname")) ? cache.get("wlanacname") : SettingUtility.getWlanacname();
		detail.wlanacip = cache.get("wlanacip");
		detail.acip = StringUtil.isNotEmpty(cache.get("wlanacip")) ? cache.get("wlanacip") : SettingUtility.getWlanacip();

		String result = requestFactory.logout(handler, head, detail, timeout);
		DebugLog.debug(this, result);
	}

	/**
	 * 
	 * 用户注册接口 Action=reg
	 * 
	 * @param handler
	 * @param mobilephone
	 *            手机号码
	 * @param pass
	 *            密码
	 * @param timeout
	 */
	protected final void register(Handler handler, String mobilephone,
			String pass, int timeout) {
		HashMap<String, String> authParams = AppEnvironment.cache;

		ReqHead head = new ReqHead();
		head.action = "reg";
		head.vnoCode = AppEnvironment.channel;
		head.desKey = "";

		ReqBody detail = new ReqBody();
		detail.custCode = mobilephone;
		detail.mobilephone = mobilephone;
		detail.pass = pass;

		// Registration goes through the static NetRequests.register, so it does not depend on
		// requestFactory.
		NetRequests.register(handler, head, detail, timeout);
	}

	/**
	 * 设置当前ssid
	 * 
	 * @param tempSsid
	 */
	public static void setSSID(String tempSsid) {
		AppEnvironment.ssid = tempSsid;
	}

	/**
	 * 检查wifi的portal接口认证情况
	 * 
	 * @param timeout
	 * @return 返回当前状态码
	 */
	public final int checkPortalStatus(int timeout) {
		PortalAuth auth = PortalAuth.getDefaultInstance();
		String defaultPage = AppConfig.defaultUrl;
		// Probes the saved host, or AppConfig.defaultUrl when none is saved, with a 5000 ms
		// timeout. The result and HTTP code are recorded in settings before any decision is made.
		HttpResVO vo = HttpURLConnClient.fetchUrl(
						StringUtil.isNotEmpty(SettingUtility.getHost()) ? SettingUtility.getHost() : defaultPage, 5000);
		String source = vo.getResult();
		int httpCode = vo.getCode();// http状态码

		SettingUtility.setApInfo(source);
		SettingUtility.setHttpCode(String.valueOf(httpCode));

		// A reply naming any of these portal parameters is taken as a redirect, and its query
		// replaces the cache.
		if (StringUtil.isNotEmpty(source)
				&& (source.contains("wlanacname")
						|| source.contains("wlanapmac")
						|| source.contains("wlanuserip")
						|| source.contains("ssid") || source.contains("apmac")
						|| source.contains("NASID") || source.contains("nasid")
						|| source.contains("BASIP") || source.contains("USERIP") || source.contains("gwip"))) {
			auth.storeAuthParams(source);
		}

		// Network type 2 gives -31 when the probe failed (code -1) and -30 otherwise. WiFi off the
		// portal SSID gives -21 or -20 the same way, and any other type gives 888.
		if (2 == PortalAuth.getCurNetType()) {
			if (vo.getCode() == -1) {
				return -31;
			} else {
				return -30;
			}
		} else if (ConnectivityManager.TYPE_WIFI == PortalAuth.getCurNetType()) {
			// 判断ssid 状态
			boolean signal = auth.isOnPortalWifi();
			if (signal) {
				String source0 = vo.getResult();
				if (StringUtil.isNotEmpty(source0)) {
					if (source0.indexOf("wlanuserip") >= 0
							&& source0.indexOf("wlanacname") >= 0
							&& source0.indexOf("ssid") >= 0) {
						String ip = NetRequests
								.getIp(context.getApplicationContext());
						if (!StringUtil.isNotEmpty(cache.get("wlanacname"))) {
							return 3;
						} else {
							if (StringUtil.isNotEmpty(cache.get("wlanuserip"))
									&& cache.get("wlanuserip").equals(ip)) {
								return 0;
							}
							return 4;
						}
					} else if ("/".equals(source0)) {
						return 1;
					} else if (AppConfig.defaultUrl.equals(source0)) {
						return 1;
					} else if (vo.getCode() != -1) {
						return 1;
					}
				}
				return -1;
			} else {
				if (vo.getCode() == -1) {
					return -21;
				} else {
					return -20;
				}
			}
		}
		return 888;
	}

	/**
	 * 判断当前SSID
	 * 
	 * @return
	 */
	protected static boolean checkWifi() {
		// Returns true only when the current SSID contains the configured ssid, ignoring case. A
		// null SSID or any other exception gives false.
		try {
			String curSsid = getSsid().toUpperCase();
			boolean signal = false;

			if (!StringUtil.isNotEmpty(curSsid)) {
				signal = false;
			} else {
				if (!StringUtil.isNotEmpty(curSsid)
						|| curSsid.indexOf(AppEnvironment.ssid.toUpperCase()) < 0) {
					signal = false;
				} else {
					signal = true;
				}
			}

			return signal;
		} catch (Exception e) {
			if (AppConfig.debug) {
				e.printStackTrace();
			}
			return false;
		}
	}

	// 地址栏解析
	private static HashMap<String, String> parseQuery(String querystring) {
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			String query = querystring.substring(querystring.indexOf("?") + 1);
			String[] pairs = query.split("&");
			for (String pair : pairs) {
				try {
					String[] keyValue = pair.split("=");
					if (keyValue.length == 1) {
						params.put(keyValue[0], "");
					} else {
						params.put(keyValue[0], keyValue[1]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	private static String getSsid() {
		wifiHelper = new WifiInfoHelper(context);
		return wifiHelper.getSSID();
	}

	private static String getBssid() {
		wifiHelper = new WifiInfoHelper(context);
		return wifiHelper.getBSSID();
	}

	// gurl 跳转地址
	private static String storeAuthParams(String gurl) {
		if (StringUtil.isNotEmpty(gurl)) {
			// The whole cache is replaced, not merged, so keys from an earlier redirect are
			// dropped.
			cache = parseQuery(gurl);
			if (!cache.containsKey("nasid")) {
				// A fixed nasid is filled in when the redirect lacks one.
				cache.put("nasid", "2322");
			}

			try {
				// The configured ssid is overwritten with the current network's SSID, quotes
				// removed. After a redirect is stored, isOnPortalWifi in the same status check
				// therefore compares the network against its own name.
				ssid = getSsid().replace("\"", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gurl;
	}

	protected static boolean isNetworkAvailable() {
		return NetworkUtil.isNetworkConnected(context);
	}

	/**
	 * 判断当前Wifi的SSID是否包含配置的ssid
	 * 
	 * @return
	 */
	private static boolean isOnPortalWifi() {
		boolean flag = false;
		try {
			String curSsid = getSsid();
			if (!StringUtil.isNotEmpty(curSsid)) {
				flag = false;
			} else {
				String upperCase = curSsid.toUpperCase();
				// Substring match: configured "shop" matches current "SHOP-5G". A null configured
				// ssid throws here and gives false.
				if (StringUtil.isNotEmpty(upperCase)
						&& upperCase.indexOf(ssid.toUpperCase()) >= 0) {
					flag = true;
				} else {
					flag = false;
				}
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	{
		new ServiceConnection() {
			@Override
			public final void onServiceDisconnected(ComponentName name) {
				DebugLog.debug(this, "已断开绑定HeartbeartService");
			}

			@Override
			public final void onServiceConnected(ComponentName name, IBinder binder) {
			}
		};
	}

}
