/*
 * Serializable, read-only record of one house: its community and committee names, address,
 * certificate number, image URL, status code, tenant count and attached doors. It has getters
 * only. The door list holds Door objects, which are Serializable themselves, so serializing a
 * House also serializes each Door in its list.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;
import java.util.List;

/**
 * 房屋，放在 Intent 里传递（"houseInfo"）
 */
public class House implements Serializable {

    private String houseId;
    private String communityId;
    private String communityName;  //小区名称
    private String committeeName;  //所属居委会
    private String houseName;
    private String houseAddress;
    private String certificateNumber;  //房产证号
    private String houseImageUrl;
    /**
     * The status is a string code, so compare it with "1" or "2" as strings, not as numbers.
     */
    private String houseStatus;  //1 已出租，2 空置
    private Integer lesseeNumber;  //租客人数
    private List<Door> doorList;  //房屋已关联的门禁

    public String getHouseId() {
        return houseId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getCommitteeName() {
        return committeeName;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getHouseAddress() {
        return houseAddress;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public String getHouseImageUrl() {
        return houseImageUrl;
    }

    public String getHouseStatus() {
        return houseStatus;
    }

    public Integer getLesseeNumber() {
        return lesseeNumber;
    }

    public List<Door> getDoorList() {
        return doorList;
    }
}
