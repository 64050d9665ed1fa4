/*
 * Serializable user record with public fields: uid and pushtest are ints that default to 0, and
 * the rest are strings that default to null.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

public class User implements Serializable{
	public String sex;
	public String headurl;
	public String mobile;
	public String nickname;
	public String token;
	public String usermac;
	public String expiretime;
	public int uid;
	public int pushtest;
	public String role;
	public String privdata;
}
