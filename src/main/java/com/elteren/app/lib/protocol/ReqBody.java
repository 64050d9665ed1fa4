/*
 * Plain request-body holder made only of public string fields. Nothing in this class reads or sets
 * them, so each caller fills just the fields its request needs and leaves the rest null.
 */
package com.elteren.app.lib.protocol;

public class ReqBody {
	public String custCode;  // 用户编码
	
	public String ssid;
	public String billingType;
	public String gisx;
	public String gisy;
	public String BASIP;
	public String effDate;
	public String expDate;
	public String pass;
	
	public String bssid;
	public String validcode;
	public String apmac;
	public String wlanapmac;
	public String wlanacname;
	public String acip;
	public String wlanacip;
	public String mac;
	public String mailAddr;
	public String nasid;
	public String mobilePhone;
	/**
	 * mobilePhone and mobilephone are two separate fields that differ only in case, so setting one
	 * leaves the other unchanged.
	 */
	public String mobilephone;
	
	public String ip;
	public String USERIP;
	public String wlanusermac;
	public String oldPass;
	public String newPass;
}
