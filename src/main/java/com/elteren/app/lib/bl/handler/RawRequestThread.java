/*
 * Generic request worker: posts params to url and always sends the handler one message. The
 * message's what is the numeric retflag, and its obj is a JSON wrapper holding retFlag, reason,
 * the request URL and params, the raw reply and any parse error. Unlike the login and register
 * workers, it forwards the unparsed reply instead of a rebuilt reply object.
 */
package com.elteren.app.lib.bl.handler;

import android.os.Handler;
import android.os.Message;

import com.elteren.app.lib.common.inter.AppConfig;
import com.elteren.app.lib.common.inter.AppEnvironment;

import org.json.JSONObject;

/**
 * 
 * 请求线程
 */
public final class RawRequestThread extends HttpPostThread {

	private Handler handler;
	private String params;
	private int timeout;
	private String url;

	public RawRequestThread(Handler handler, String url, String params, int timeout) {
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.timeout = timeout;
	}

	@Override
	public final void run() {
		String postRequest = postRequest(this.url, this.params, this.timeout);
		// These defaults reach the receiver when the reply cannot be parsed.
		String retFlag = "999", reason = "fail", error = "";
		
		try {
			JSONObject replyObj = new JSONObject(postRequest);
			retFlag = replyObj.getJSONObject("head").getString("retflag");
			reason = replyObj.getJSONObject("head").getString("reason");
		} catch (Exception e) {
			if(AppConfig.debug)
				e.printStackTrace();
			// The error field joins the raw reply and the exception message with one space, so a
			// non-JSON reply is still visible to the receiver.
			error = postRequest + " " + e.getMessage();
		} finally {
			// Message.obtain() has no target yet; handler.sendMessage below attaches it.
			Message message = Message.obtain();
			message.what = new Integer(retFlag);
			JSONObject wrappedObj = new JSONObject();
			try {
				wrappedObj.put("retFlag", retFlag);
				wrappedObj.put("reason", reason);
				wrappedObj.put("urlstr", this.url);
				wrappedObj.put("params", this.params);
				wrappedObj.put("result", postRequest);
				wrappedObj.put("error", error);
			} catch (Exception ex) {
				if(AppConfig.debug)
					ex.printStackTrace();
			}
			
			message.obj = wrappedObj.toString();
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
