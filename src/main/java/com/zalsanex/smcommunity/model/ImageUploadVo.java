/*
 * Serializable upload record with public fields; only photoUrl also has a getter.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

public class ImageUploadVo implements Serializable{
	public String bucket;
	public String name;
	public String photoUrl;
	public String callbackurl;
	public String callbackbody;

	public String getPhotoUrl() {
		return photoUrl;
	}
}
