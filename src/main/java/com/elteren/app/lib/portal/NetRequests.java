package com.elteren.app.lib.portal;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.elteren.app.lib.bl.handler.LoginThread;
import com.elteren.app.lib.bl.handler.RawRequestThread;
import com.elteren.app.lib.bl.handler.RegisterThread;
import com.elteren.app.lib.common.inter.AppConfig;
import com.elteren.app.lib.common.inter.AppEnvironment;
import com.elteren.app.lib.common.util.DebugLog;
import com.elteren.app.lib.common.util.StringUtil;
import com.elteren.app.lib.protocol.ReqBody;
import com.elteren.app.lib.protocol.ReqHead;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the portal requests and starts their threads. Each request is a POST to the portal
 * address whose body is the JSON text
 * {"head":{"vnoCode":..,"action":..,"desKey":..},"body":{..every non-null ReqBody field..}}.
 */
public final class NetRequests {

	/**
	 * Portal address given to the constructor. PortalAuth builds this object before initEnv has
	 * set AppEnvironment.appName, so when it is empty the current appName is read on each request.
	 */
	private String url;
	private Context context;
	private AppEnvironment listener;

	public NetRequests(String url, Context context, AppEnvironment listener) {
		this.url = url;
		this.context = context;
		this.listener = listener;
	}

	private String getUrl() {
		return StringUtil.isNotEmpty(url) ? url : AppEnvironment.appName;
	}

	/**
	 * 登录 Action=login. authParams are the portal query values; each one whose name is not
	 * already set in the body is sent too, and LoginThread saves wlanacip and wlanuserip from them
	 * on success.
	 *
	 * @return the request body sent
	 */
	public String login(Handler handler, HashMap<String, String> authParams, ReqHead head, ReqBody body,
			Context context, int timeout) {
		String params = buildParams(head, body, authParams);
		new LoginThread(handler, getUrl(), params, authParams, body.custCode,
				context != null ? context : this.context, timeout)
				.setListener(listener).start();
		return params;
	}

	/**
	 * 注销 Action=logout
	 *
	 * @return the request body sent
	 */
	public String logout(Handler handler, ReqHead head, ReqBody body, int timeout) {
		String params = buildParams(head, body, null);
		new RawRequestThread(handler, getUrl(), params, timeout)
				.setListener(listener).setCustCode(body.custCode).start();
		return params;
	}

	/**
	 * 注册 Action=reg, sent to the current AppEnvironment.appName.
	 *
	 * @return the request body sent
	 */
	public static String register(Handler handler, ReqHead head, ReqBody body, int timeout) {
		String params = buildParams(head, body, null);
		DebugLog.info(NetRequests.class, params);
		new RegisterThread(handler, AppEnvironment.appName, params, timeout)
				.setCustCode(body.custCode).start();
		return params;
	}

	private static String buildParams(ReqHead head, ReqBody body, HashMap<String, String> extra) {
		JSONObject request = new JSONObject();
		try {
			JSONObject headObj = new JSONObject();
			// The three head fields are always present, null ones as JSON null.
			headObj.put("vnoCode", head.vnoCode != null ? head.vnoCode : JSONObject.NULL);
			headObj.put("action", head.action != null ? head.action : JSONObject.NULL);
			headObj.put("desKey", head.desKey != null ? head.desKey : JSONObject.NULL);

			JSONObject bodyObj = new JSONObject();
			for (Field field : ReqBody.class.getFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Object value = field.get(body);
				if (value != null) {
					bodyObj.put(field.getName(), value);
				}
			}
			if (extra != null) {
				for (Map.Entry<String, String> entry : extra.entrySet()) {
					if (entry.getKey() != null && entry.getValue() != null && !bodyObj.has(entry.getKey())) {
						bodyObj.put(entry.getKey(), entry.getValue());
					}
				}
			}

			request.put("head", headObj);
			request.put("body", bodyObj);
		} catch (JSONException | IllegalAccessException e) {
			if (AppConfig.debug)
				e.printStackTrace();
		}
		return request.toString();
	}

	/**
	 * MAC address of the Wi-Fi interface, lower case with colons; "" when it cannot be read. The
	 * wlan0 interface is read first because WifiInfo reports a fixed 02:00:00:00:00:00 from API 23.
	 */
	public static String getMac(Context context) {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] address = wlan != null ? wlan.getHardwareAddress() : null;
			if (address != null && address.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (byte b : address) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			if (AppConfig.debug)
				e.printStackTrace();
		}
		WifiInfo info = getWifiInfo(context);
		String mac = info != null ? info.getMacAddress() : null;
		return mac != null ? mac : "";
	}

	/**
	 * IPv4 address of the Wi-Fi interface in dotted form, "0.0.0.0" when there is none.
	 */
	public static String getIp(Context context) {
		WifiInfo info = getWifiInfo(context);
		int ip = info != null ? info.getIpAddress() : 0;
		// WifiInfo keeps the address with its first byte lowest.
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager != null ? wifiManager.getConnectionInfo() : null;
	}
}
