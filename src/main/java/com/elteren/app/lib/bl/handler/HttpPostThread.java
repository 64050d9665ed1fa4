/*
 * Base for worker threads that send one HTTP POST and pass the reply on: subclasses implement
 * run() and call postRequest. postRequest always returns a string, either the response body or a
 * JSON error object shaped like a normal reply, so callers parse success and failure the same way.
 * The protected custCode is state shared with subclasses, filled by their constructors and
 * setCustCode.
 */
package com.elteren.app.lib.bl.handler;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.elteren.app.lib.common.inter.AppConfig;
import com.elteren.app.lib.common.inter.AppEnvironment;
import com.elteren.app.lib.common.util.DebugLog;

public abstract class HttpPostThread extends Thread {

	protected String custCode;

	public abstract HttpPostThread setListener(AppEnvironment listener);
	public abstract HttpPostThread setTimeout(int timeout);
	public abstract HttpPostThread setCustCode(String custCode);
	 
	/**
	 * 发送请求 默认的请求超时时间
	 * @param urlstr
	 * @param params
	 * @param timeout
	 * @return
	 */
	public final String postRequest(String urlstr, String params, int timeout) {
		String result = "";
		HttpURLConnection connection = null;
		OutputStream out = null;
		InputStream inputStream = null;
		BufferedReader buffer = null;
		try {
			URL url = new URL(urlstr);
			connection = (HttpURLConnection) url.openConnection();
			// A timeout of zero or less falls back to 8000 ms for both connecting and reading. For
			// example, -1 gives 8000 and 3000 gives 3000.
			int realtimeout = timeout > 0? timeout : 8000;
			connection.setConnectTimeout(realtimeout); // 设置连接超时时间 
			int realtimeout2 = timeout > 0? timeout : 8000;
			connection.setReadTimeout(realtimeout2); // 设置读取时间
			
			connection.setRequestMethod("POST"); // 设置请求方式
			connection.setDoOutput(true); // 设置是否向HttpURLConnection输出
			connection.connect(); // 连接 但是尚未连接上
			out = connection.getOutputStream(); // 得到HttpURLConnection的输出流
			// The body is encoded with the platform default charset. It is fully written and
			// closed before the response stream is requested.
			out.write(params.getBytes());
			out.flush();
			out.close();
			inputStream = connection.getInputStream(); // 此处才真正连接上 得到HttpURLConnection的输入流
			buffer = new BufferedReader(new InputStreamReader(inputStream)); // new一个BufferReader,传入InputStreamReader,接收服务器返回的数据
			String curline = buffer.readLine(); // 开始读取数据
			
			while (curline != null) { // 如果curline==null, 说明已经读取完毕
				// Lines are joined without separators, so a reply of the two lines "{a" and "}"
				// becomes "{a}".
				result += curline;
				DebugLog.info(this, curline);
				curline = buffer.readLine();
			}
		} catch (Exception e) {
			if (AppConfig.debug)
				e.printStackTrace();
			
			// 如果异常,返回错误信息
			String msg = e instanceof EOFException? "EOFException" : e.getMessage();
			JSONObject returnobj = new JSONObject();
			try {
				JSONObject head = new JSONObject();
				// The error reply always carries retflag "999", with the reason from the
				// exception.
				head.put("retflag", "999");
				head.put("reason", msg);
				
				JSONObject body = new JSONObject();
				body.put("pwd", "");
				
				returnobj.put("head", head);
				returnobj.put("body", body);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			result = returnobj.toString();
		} finally {
			try {
				// If the URL could not be opened, connection is still null here. The resulting
				// exception is caught just below, so the error JSON built above is still returned.
				connection.disconnect();
			} catch (Exception e) {
				if (AppConfig.debug)
					e.printStackTrace();
			}
		}
		return result;
	}

}
