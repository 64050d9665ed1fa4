/*
 * Request-header holder: three public string fields that callers fill in.
 */
package com.elteren.app.lib.protocol;

public class ReqHead {
	public String vnoCode;
	public String action;
	public String desKey;
}
