/*
 * Maps each named setting onto a fixed key in the default preferences through PrefsUtil, using the
 * Context held by AppEnvironment. That context must be assigned before the first call, because
 * PrefsUtil caches the preferences it opens then. Getters return a default when a key is absent,
 * mostly an empty string or false.
 */
package com.elteren.app.lib.common.util;

import android.content.Context;

import com.elteren.app.lib.common.inter.AppEnvironment;

public class SettingUtility {
	/**
	 * Private so the class is used only through its static methods.
	 */
	private SettingUtility() {
	}

	/**
	 * Every accessor goes through here, so each one reads AppEnvironment.context at call time.
	 */
	private static Context getContext() {
		return AppEnvironment.getContext();
	}

	public static void setApInfo(String value) {
		PrefsUtil.putString(getContext(), "apinfo", value);
	}

	public static String getApInfo() {
		// An absent key reads as an empty string, so callers cannot tell unset from a stored empty
		// value.
		return PrefsUtil.getString(getContext(), "apinfo", "");

	}

	public static void setWifipwd(String value) {
		PrefsUtil.putString(getContext(), "Wifipwd", value);
	}

	public static String getWifipwd() {
		return PrefsUtil.getString(getContext(), "Wifipwd", "");

	}

	/**
	 * Each call overwrites the previous value; PrefsUtil commits synchronously, so a get right
	 * after sees it.
	 */
	public static void setSsid(String value) {
		PrefsUtil.putString(getContext(), "ssid", value);
	}

	/**
	 * Reads the stored value under ssid, separate from AppEnvironment.ssid, which initEnv fills.
	 */
	public static String getSsid() {
		return PrefsUtil.getString(getContext(), "ssid", "");

	}


	public static void setUserId(String value) {
		PrefsUtil.putString(getContext(), "user_id", value);
	}

	public static String getUserId() {
		return PrefsUtil.getString(getContext(), "user_id", "");

	}

	public static void setIsSafe(boolean isSafe) {
		PrefsUtil.putBoolean(getContext(), "IsSafe", isSafe);
	}

	public static boolean getIsSafe() {
		// Defaults to false when the key has never been written.
		return PrefsUtil.getBoolean(getContext(), "IsSafe", false);
	}

	public static void setIsDebug(boolean isDebug){
		PrefsUtil.putBoolean(getContext(),"isDebug",isDebug);
	}

	public static boolean getIsDebug(){
		return  PrefsUtil.getBoolean(getContext(), "isDebug", false);
	}

	public static void setUsername(String value) {
		PrefsUtil.putString(getContext(), "username", value);
	}

	public static String getUsername() {
		return PrefsUtil.getString(getContext(), "username", "");

	}

	public static void setWsmpUserUUID(String value) {
		PrefsUtil.putString(getContext(), "WsmpUserUUID", value);
	}

	public static String getWsmpUserUUID() {
		return PrefsUtil.getString(getContext(), "WsmpUserUUID", "");

	}

	public static void setWsmpurl(String value) {
		PrefsUtil.putString(getContext(), "wsmpurl", value);
	}

	public static String getWsmpurl() {
		return PrefsUtil.getString(getContext(), "wsmpurl", "");

	}

	public static void setVnoCode(String value) {
		PrefsUtil.putString(getContext(), "vnocode", value);
	}

	public static String getVnoCode() {
		return PrefsUtil.getString(getContext(), "vnocode", "");

	}

	public static void setRefreshTime(long time) {
		PrefsUtil.putLong(getContext(), "refreshTime", time);
	}

	public static long getRefreshTime() {
		// With no stored value the current time is returned, so an unset refresh time looks like
		// one taken just now; a caller computing elapsed time from it gets about 0.
		return PrefsUtil.getLong(getContext(), "refreshTime", System.currentTimeMillis());

	}
	public static void setPassword(String value) {
		PrefsUtil.putString(getContext(), "password", value);
	}

	public static String getPassword() {
		return PrefsUtil.getString(getContext(), "password", "");

	}

	public static void setHttpCode(String value) {
		PrefsUtil.putString(getContext(), "HttpCode", value);
	}

	public static String getHttpCode() {
		// The default here is the string -1 rather than an empty string.
		return PrefsUtil.getString(getContext(), "HttpCode", "-1");

	}
	public static void setNickName(String value) {
		PrefsUtil.putString(getContext(), "nick_name", value);
	}

	public static String getNickName() {
		return PrefsUtil.getString(getContext(), "nick_name", "");
	}


	public static void setPhoneId(String value) {
		PrefsUtil.putString(getContext(), "phoneid", value);
	}

	public static String getPhoneId() {
		return PrefsUtil.getString(getContext(), "phoneid", "");
	}

	public static void setHost(String value) {
		// Stored under redirect_host, not host; getHost reads the same key.
		PrefsUtil.putString(getContext(), "redirect_host", value);
	}

	public static String getHost() {
		return PrefsUtil.getString(getContext(), "redirect_host", "");
	}

	/**
	 * Writes the clientid key that getClientid reads, though the method names differ.
	 */
	public static void setGeXinClientid(String value) {
		PrefsUtil.putString(getContext(), "clientid", value);
	}

	public static String getClientid() {
		return PrefsUtil.getString(getContext(), "clientid", "");

	}

	public static void setGeXinIsSended(Boolean issended) {
		// A null Boolean fails when PrefsUtil unboxes it.
		PrefsUtil.putBoolean(getContext(), "sended", issended);
	}

	public static boolean getGeXinIsSended() {
		return PrefsUtil.getBoolean(getContext(), "sended", false);

	}


	public static void clearCommentToMeCount() {

		// Writes int 0 to commenttome; PrefsUtil ignores the passed 0 and always stores 0.
		PrefsUtil.clearInt(getContext(), "commenttome", 0);

	}

	public static void setApLocationInfo(String value) {
		PrefsUtil.putString(getContext(), "APLocInfo", value);

	}

	public static String getApLocationInfo() {
		return PrefsUtil.getString(getContext(), "APLocInfo", "");

	}

	/**
	 * Stores the string unchanged; any structure inside it is up to the caller.
	 */
	public static void setUserInfo(String value) {
		PrefsUtil.putString(getContext(), "userinfo", value);

	}

	public static String getUserInfo() {
		return PrefsUtil.getString(getContext(), "userinfo", "");

	}

	public static void setAppid(String value) {
		PrefsUtil.putString(getContext(), "appid", value);

	}

	public static String getAppid() {
		return PrefsUtil.getString(getContext(), "appid", "");

	}

	public static void setModulus(String value) {
		PrefsUtil.putString(getContext(), "modulus", value);

	}

	public static String getModulus() {
		return PrefsUtil.getString(getContext(), "modulus", "");

	}

	public static void setExponent(String value) {
		PrefsUtil.putString(getContext(), "exponent", value);

	}

	public static String getExponent() {
		return PrefsUtil.getString(getContext(), "exponent", "");

	}

	/**
	 * The wlanacname, wlanacip and wlanuserip keys are independent; setting one leaves the others
	 * as they were.
	 */
	public static void setWlanacname(String value) {
		PrefsUtil.putString(getContext(), "wlanacname", value);

	}

	public static String getWlanacname() {
		return PrefsUtil.getString(getContext(), "wlanacname", "");

	}

	public static void setWlanacip(String value) {
		PrefsUtil.putString(getContext(), "wlanacip", value);

	}

	public static String getWlanacip() {
		return PrefsUtil.getString(getContext(), "wlanacip", "");

	}

	public static void setWlanuserip(String value) {
		PrefsUtil.putString(getContext(), "wlanuserip", value);

	}

	public static String getWlanuserip() {
		return PrefsUtil.getString(getContext(), "wlanuserip", "");

	}

	public static void setGZS(String value) {
		// Stored under GZSJ, the key getGZS also reads.
		PrefsUtil.putString(getContext(), "GZSJ", value);

	}

	public static String getGZS() {
		return PrefsUtil.getString(getContext(), "GZSJ", "");

	}

	/**
	 * Synchronized on the class together with getErrors, so these two never run at the same time;
	 * the other setters take no lock.
	 */
	public synchronized static void setErrors(String value) {
		PrefsUtil.putString(getContext(), "errors", value);

	}

	public synchronized static String getErrors() {
		return PrefsUtil.getString(getContext(), "errors", "");

	}

	public static void setSsids(String value) {
		// Stored under ssids, a key distinct from the single ssid entry.
		PrefsUtil.putString(getContext(), "ssids", value);

	}

	public static String getSsids() {
		return PrefsUtil.getString(getContext(), "ssids", "");

	}

}
