/*
 * Read-only holder for a community id and two alternative name fields; with no setters, code can
 * only read them.
 */
package com.zalsanex.smcommunity.model;

/**
 * 小区
 */
public class CommunityEntity {

    private String id;
    private String name;  //小区列表里的名称
    private String communityName;  //添加门禁返回的名称

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCommunityName() {
        return communityName;
    }
}
