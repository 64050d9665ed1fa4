/*
 * Registration worker: posts the registration parameters and passes the handler one message whose
 * what is the numeric head.retflag and whose obj is the reply JSON text. When the reply cannot be
 * read as the expected JSON, a substitute reply is sent instead. It has reason "fail" and a body
 * holding a single-space pwd, so receivers always find both head and body.
 */
package com.elteren.app.lib.bl.handler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.elteren.app.lib.common.inter.AppConfig;
import com.elteren.app.lib.common.inter.AppEnvironment;

import org.json.JSONObject;

/**
 * 注册线程
 */
public final class RegisterThread extends HttpPostThread {
	
	private Handler handler;
	private String params;
	private int timeout;
	private String url;

	public RegisterThread(Handler handler, String url, String params, int timeout) {
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.timeout = timeout;
	}

	@SuppressLint("UseValueOf")
	@Override
	public final void run() {
		String postRequest = postRequest(this.url, this.params, this.timeout);

		String retFlag = "999", reason;
		JSONObject replyObj = new JSONObject();

		try {
			replyObj = new JSONObject(postRequest);
			retFlag = replyObj.getJSONObject("head").getString("retflag");
			reason = replyObj.getJSONObject("head").getString("reason");
		} catch (Exception e) {
			if(AppConfig.debug)
				e.printStackTrace();
			try {
				JSONObject head = new JSONObject();
				head.put("retflag", retFlag);
				head.put("reason", "fail");
				replyObj.put("head", head);
				
				JSONObject body = new JSONObject();
				body.put("pwd", " ");
				replyObj.put("body", body);
			} catch (Exception ex) {
				if(AppConfig.debug)
					ex.printStackTrace();
			}
		} finally {
			Message message = handler.obtainMessage();
			message.what = new Integer(retFlag);
			message.obj = replyObj.toString();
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
