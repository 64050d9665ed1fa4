package com.elteren.app.lib.common.util;

/**
 * Result of HttpURLConnClient.fetchUrl: the HTTP status (-1 on failure) and the final URL (or the
 * error message).
 */
public class HttpResVO {
	private int code;
	private String result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
