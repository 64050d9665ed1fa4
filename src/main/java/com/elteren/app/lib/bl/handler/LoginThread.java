/*
 * Login worker: posts the login parameters and reads head.retflag and head.reason from the JSON
 * reply. On retflag "0" it saves the customer code and the wlanacip and wlanuserip entries of the
 * headers map through SettingUtility. In every case the handler then gets one message whose what
 * is the numeric retflag and whose obj is the reply JSON as text.
 */
package com.elteren.app.lib.bl.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elteren.app.lib.common.inter.AppConfig;
import com.elteren.app.lib.common.inter.AppEnvironment;
import com.elteren.app.lib.common.util.SettingUtility;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录请求线程
 */
public final class LoginThread extends HttpPostThread {
	
	private Handler handler;
	private String url;
	private String params;
	private int timeout;
	/**
	 * Request header values. Only wlanacip and wlanuserip are read, and only after a successful
	 * login.
	 */
	private HashMap<String, String> headers;

	public LoginThread(Handler handler, String url, String params, HashMap<String, String> headers, String custCode, Context context, int timeout) {
		super();
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.headers = headers;
		this.custCode = custCode;
		this.timeout = timeout;
	}

	@Override
	public final void run() {
		String postRequest = postRequest(this.url, this.params, this.timeout);
		String reason, retFlag = "999";
		JSONObject loginObj = new JSONObject();

		try {
			loginObj = new JSONObject(postRequest);
			retFlag = loginObj.getJSONObject("head").getString("retflag");
			reason = loginObj.getJSONObject("head").getString("reason");
		} catch (Exception ex) {
			if (AppConfig.debug)
				ex.printStackTrace();

			try {
				JSONObject head = new JSONObject();
				head.put("retflag", retFlag);
				head.put("reason", "fail");
				loginObj.put("head", head);
				loginObj.put("body", new JSONObject());
			} catch (Exception e) {
				if (AppConfig.debug)
					e.printStackTrace();
			}
		} finally {
			if("0".equals(retFlag)) {
				SettingUtility.setUserInfo(custCode);
				SettingUtility.setWlanacip(headers.get("wlanacip"));
				SettingUtility.setWlanuserip(headers.get("wlanuserip"));
			}
			Message message = handler.obtainMessage();
			// retFlag must be a decimal integer string; for example, "0" gives what = 0.
			message.what = new Integer(retFlag);
			message.obj = loginObj.toString();
			handler.sendMessage(message);
		}
	}

	@Override
	public final HttpPostThread setListener(AppEnvironment listener) {
		return this;
	}

	@Override
	public final HttpPostThread setTimeout(int timeout) {
		return this;
	}

	@Override
	public final HttpPostThread setCustCode(String custCode) {
		this.custCode = custCode;
		return this;
	}
}
