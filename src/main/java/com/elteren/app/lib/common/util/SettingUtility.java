package com.elteren.app.lib.common.util;

import android.content.Context;

import com.elteren.app.lib.common.inter.AppEnvironment;

/**
 * Typed accessors over the default SharedPreferences, each keyed by a fixed string. Every call
 * goes through AppEnvironment.getContext(), so that context must be set before first use. The key
 * strings are what gets persisted, and changing one orphans any value already stored under the old
 * key.
 */
public class SettingUtility {
	private SettingUtility() {
	}

	private static Context getContext() {
		return AppEnvironment.getContext();
	}

	/**
	 * As with every string setter here, passing null removes the key, after which the getter
	 * returns its default again.
	 */
	public static void setApInfo(String value) {
		PrefsUtil.putString2(getContext(), "apinfo", value);
	}

	/**
	 * String getters return "" when the key is unset, so callers cannot tell an unset value from a
	 * stored empty one.
	 */
	public static String getApInfo() {
		return PrefsUtil.getString2(getContext(), "apinfo", "");

	}

	public static void setWifipwd(String value) {
		PrefsUtil.putString2(getContext(), "Wifipwd", value);
	}

	public static String getWifipwd() {
		return PrefsUtil.getString2(getContext(), "Wifipwd", "");

	}

	public static void setSsid(String value) {
		PrefsUtil.putString2(getContext(), "ssid", value);
	}

	public static String getSsid() {
		return PrefsUtil.getString2(getContext(), "ssid", "");

	}


	public static void setUserId(String value) {
		PrefsUtil.putString2(getContext(), "user_id", value);
	}

	public static String getUserId() {
		return PrefsUtil.getString2(getContext(), "user_id", "");

	}

	public static void setIsSafe(boolean isSafe) {
		PrefsUtil.putBoolean2(getContext(), "IsSafe", isSafe);
	}

	/**
	 * Boolean flags read as false until they are stored.
	 */
	public static boolean getIsSafe() {
		return PrefsUtil.getBoolean2(getContext(), "IsSafe", false);
	}

	public static void setIsDebug(boolean isDebug){
		PrefsUtil.putBoolean2(getContext(),"isDebug",isDebug);
	}

	public static boolean getIsDebug(){
		return  PrefsUtil.getBoolean2(getContext(), "isDebug", false);
	}

	public static void setUsername(String value) {
		PrefsUtil.putString2(getContext(), "username", value);
	}

	public static String getUsername() {
		return PrefsUtil.getString2(getContext(), "username", "");

	}

	public static void setWsmpUserUUID(String value) {
		PrefsUtil.putString2(getContext(), "WsmpUserUUID", value);
	}

	public static String getWsmpUserUUID() {
		return PrefsUtil.getString2(getContext(), "WsmpUserUUID", "");

	}

	public static void setWsmpurl(String value) {
		PrefsUtil.putString2(getContext(), "wsmpurl", value);
	}

	public static String getWsmpurl() {
		return PrefsUtil.getString2(getContext(), "wsmpurl", "");

	}

	public static void setVnoCode(String value) {
		PrefsUtil.putString2(getContext(), "vnocode", value);
	}

	public static String getVnoCode() {
		return PrefsUtil.getString2(getContext(), "vnocode", "");

	}

	public static void setRefreshTime(long time) {
		PrefsUtil.putLong2(getContext(), "refreshTime", time);
	}

	/**
	 * An unset refresh time reads as the current moment, so a value that was never stored looks
	 * just refreshed.
	 */
	public static long getRefreshTime() {
		return PrefsUtil.getLong2(getContext(), "refreshTime", System.currentTimeMillis());

	}
	public static void setPassword(String value) {
		PrefsUtil.putString2(getContext(), "password", value);
	}

	public static String getPassword() {
		return PrefsUtil.getString2(getContext(), "password", "");

	}

	public static void setHttpCode(String value) {
		PrefsUtil.putString2(getContext(), "HttpCode", value);
	}

	/**
	 * Unlike the other strings, an unset HTTP code reads as "-1" rather than empty.
	 */
	public static String getHttpCode() {
		return PrefsUtil.getString2(getContext(), "HttpCode", "-1");

	}
	public static void setNickName(String value) {
		PrefsUtil.putString2(getContext(), "nick_name", value);
	}

	public static String getNickName() {
		return PrefsUtil.getString2(getContext(), "nick_name", "");
	}


	public static void setPhoneId(String value) {
		PrefsUtil.putString2(getContext(), "phoneid", value);
	}

	public static String getPhoneId() {
		return PrefsUtil.getString2(getContext(), "phoneid", "");
	}

	/**
	 * Persisted under "redirect_host", which differs from the method name.
	 */
	public static void setHost(String value) {
		PrefsUtil.putString2(getContext(), "redirect_host", value);
	}

	public static String getHost() {
		return PrefsUtil.getString2(getContext(), "redirect_host", "");
	}

	public static void setGeXinClientid(String value) {
		PrefsUtil.putString2(getContext(), "clientid", value);
	}

	/**
	 * Reads the same "clientid" key that setGeXinClientid writes.
	 */
	public static String getClientid() {
		return PrefsUtil.getString2(getContext(), "clientid", "");

	}

	/**
	 * A null argument throws when PrefsUtil unboxes it.
	 */
	public static void setGeXinIsSended(Boolean issended) {
		PrefsUtil.putBoolean2(getContext(), "sended", issended);
	}

	public static boolean getGeXinIsSended() {
		return PrefsUtil.getBoolean2(getContext(), "sended", false);

	}


	/**
	 * Writes 0 under "commenttome" instead of removing the key.
	 */
	public static void clearCommentToMeCount() {

		PrefsUtil.clearInt(getContext(), "commenttome", 0);

	}

	public static void setApLocationInfo(String value) {
		PrefsUtil.putString2(getContext(), "APLocInfo", value);

	}

	public static String getApLocationInfo() {
		return PrefsUtil.getString2(getContext(), "APLocInfo", "");

	}

	public static void setUserInfo(String value) {
		PrefsUtil.putString2(getContext(), "userinfo", value);

	}

	public static String getUserInfo() {
		return PrefsUtil.getString2(getContext(), "userinfo", "");

	}

	public static void setAppid(String value) {
		PrefsUtil.putString2(getContext(), "appid", value);

	}

	public static String getAppid() {
		return PrefsUtil.getString2(getContext(), "appid", "");

	}

	public static void setModulus(String value) {
		PrefsUtil.putString2(getContext(), "modulus", value);

	}

	public static String getModulus() {
		return PrefsUtil.getString2(getContext(), "modulus", "");

	}

	public static void setExponent(String value) {
		PrefsUtil.putString2(getContext(), "exponent", value);

	}

	public static String getExponent() {
		return PrefsUtil.getString2(getContext(), "exponent", "");

	}

	public static void setWlanacname(String value) {
		PrefsUtil.putString2(getContext(), "wlanacname", value);

	}

	public static String getWlanacname() {
		return PrefsUtil.getString2(getContext(), "wlanacname", "");

	}

	public static void setWlanacip(String value) {
		PrefsUtil.putString2(getContext(), "wlanacip", value);

	}

	public static String getWlanacip() {
		return PrefsUtil.getString2(getContext(), "wlanacip", "");

	}

	public static void setWlanuserip(String value) {
		PrefsUtil.putString2(getContext(), "wlanuserip", value);

	}

	public static String getWlanuserip() {
		return PrefsUtil.getString2(getContext(), "wlanuserip", "");

	}

	/**
	 * The stored key is "GZSJ", not "GZS".
	 */
	public static void setGZS(String value) {
		PrefsUtil.putString2(getContext(), "GZSJ", value);

	}

	public static String getGZS() {
		return PrefsUtil.getString2(getContext(), "GZSJ", "");

	}

	/**
	 * Synchronized on SettingUtility.class, so it excludes only getErrors. A caller doing
	 * read-modify-write still needs one lock spanning both calls.
	 */
	public synchronized static void setErrors(String value) {
		PrefsUtil.putString2(getContext(), "errors", value);

	}

	public synchronized static String getErrors() {
		return PrefsUtil.getString2(getContext(), "errors", "");

	}

	public static void setSsids(String value) {
		PrefsUtil.putString2(getContext(), "ssids", value);

	}

	public static String getSsids() {
		return PrefsUtil.getString2(getContext(), "ssids", "");

	}

}
