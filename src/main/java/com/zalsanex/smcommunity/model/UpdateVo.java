/*
 * Update notice with public title, version, description and download URL strings.
 */
package com.zalsanex.smcommunity.model;

public class UpdateVo{
    public String title;//更新标题
    public String version;//版本号
    public String desc;//版本描述
    public String downurl;

}
