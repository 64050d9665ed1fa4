/*
 * Serializable profile summary: string fields plus total and save ints.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

public class UserInfoVo implements Serializable{
	public String headurl;
	public String tip;
	public String nickname;
	public String sex;
	public int total;
	public int save;
}
