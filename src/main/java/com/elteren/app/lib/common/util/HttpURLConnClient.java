/*
 * Requests a URL once and reports the response code with the final URL, or -1 with the exception
 * message on failure.
 */
package com.elteren.app.lib.common.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpURLConnClient {
	public static HttpResVO fetchUrl(String urlStr,int TimeOut) {
		HttpResVO result = new HttpResVO();
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlStr);
			urlConnection = (HttpURLConnection) url.openConnection();
			// A zero or negative timeout falls back to 8000 ms for both connecting and reading.
			urlConnection.setConnectTimeout(TimeOut>0?TimeOut:8000);
			urlConnection.setReadTimeout(TimeOut>0?TimeOut:8000);
			urlConnection.connect();
			// Opening the input stream sends the request and follows redirects, so getURL
			// afterwards gives the final address; error statuses throw here and end with code -1.
			urlConnection.getInputStream();
			System.out.println("返回码: " + urlConnection.getResponseCode());
			result.setCode(urlConnection.getResponseCode());
			System.out.println(urlConnection.getURL().toString());
			result.setResult(urlConnection.getURL().toString());
			return result;
		} catch (Exception e) {
			result.setCode(-1);
			result.setResult(e.getMessage());
			return result;
		} finally {
			if (urlConnection != null) {
				try {
					urlConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public static void main(String[] args) throws Exception {
	}

}
