/*
 * Serializable record of one tenant: identity, identity-card and residence-permit data with their
 * image URLs, contact details, contract dates, sex and two status flags. Every field except id,
 * communityId, whetherInputCard and isFacedown has a setter, so callers can fill an instance field
 * by field before it is sent on. Dates and flags are held as strings, and no format is checked
 * here.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

/**
 * 租客
 */
public class Tenant implements Serializable {

    /**
     * id and uid are separate fields; only uid has a setter, so id can only be read on this
     * object.
     */
    private String id;
    private String uid;
    /**
     * Of these two, only houseId can be set; communityId is read-only.
     */
    private String houseId;
    private String communityId;
    private String iconUrl;  //头像
    /**
     * Setting avatarURL leaves iconUrl untouched, so code that submits the tenant must copy the
     * value across itself.
     */
    private String avatarURL;  //本地选择的头像，提交时作为 iconUrl
    private String realName;
    private String idCard;  //身份证号
    /**
     * Start and validity times of the ID card and residence permit are free strings; the class
     * never compares them, so their order is left to callers.
     */
    private String idCardStartTime;
    private String idCardValidTime;
    private String idCardFrontImageUrl;
    private String idCardBackImageUrl;
    /**
     * The handheld photo exists only on Tenant; Owner has no matching field.
     */
    private String idCardHandheldImageUrl;
    private String residencePermitFrontImageUrl;  //居住证
    private String residencePermitBackImageUrl;
    private String residencePermitStartTime;
    private String residencePermitValidTime;
    private String nationality;
    private String birthday;
    private String nativePlace;
    private String mobile;
    private String company;
    /**
     * Kept as yyyy-MM-dd text, so comparing two of them as strings matches date order only while
     * both keep that zero-padded form.
     */
    private String contractStartTime;  //yyyy-MM-dd
    private String contractEndTime;  //yyyy-MM-dd
    /**
     * Boxed Integer, so an unset sex is null; unboxing it in a switch or a numeric comparison
     * throws NullPointerException.
     */
    private Integer sex;  //1 男，0 女，2 其他
    /**
     * Both flags are strings with no setter; test them with "1".equals(...) or "0".equals(...) so
     * a null value does not throw.
     */
    private String whetherInputCard;  //1 已录入证件
    private String isFacedown;  //0 未录入人脸

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardStartTime() {
        return idCardStartTime;
    }

    public void setIdCardStartTime(String idCardStartTime) {
        this.idCardStartTime = idCardStartTime;
    }

    public String getIdCardValidTime() {
        return idCardValidTime;
    }

    public void setIdCardValidTime(String idCardValidTime) {
        this.idCardValidTime = idCardValidTime;
    }

    public String getIdCardFrontImageUrl() {
        return idCardFrontImageUrl;
    }

    public void setIdCardFrontImageUrl(String idCardFrontImageUrl) {
        this.idCardFrontImageUrl = idCardFrontImageUrl;
    }

    public String getIdCardBackImageUrl() {
        return idCardBackImageUrl;
    }

    public void setIdCardBackImageUrl(String idCardBackImageUrl) {
        this.idCardBackImageUrl = idCardBackImageUrl;
    }

    public String getIdCardHandheldImageUrl() {
        return idCardHandheldImageUrl;
    }

    public void setIdCardHandheldImageUrl(String idCardHandheldImageUrl) {
        this.idCardHandheldImageUrl = idCardHandheldImageUrl;
    }

    public String getResidencePermitFrontImageUrl() {
        return residencePermitFrontImageUrl;
    }

    public void setResidencePermitFrontImageUrl(String residencePermitFrontImageUrl) {
        this.residencePermitFrontImageUrl = residencePermitFrontImageUrl;
    }

    public String getResidencePermitBackImageUrl() {
        return residencePermitBackImageUrl;
    }

    public void setResidencePermitBackImageUrl(String residencePermitBackImageUrl) {
        this.residencePermitBackImageUrl = residencePermitBackImageUrl;
    }

    public String getResidencePermitStartTime() {
        return residencePermitStartTime;
    }

    public void setResidencePermitStartTime(String residencePermitStartTime) {
        this.residencePermitStartTime = residencePermitStartTime;
    }

    public String getResidencePermitValidTime() {
        return residencePermitValidTime;
    }

    public void setResidencePermitValidTime(String residencePermitValidTime) {
        this.residencePermitValidTime = residencePermitValidTime;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContractStartTime() {
        return contractStartTime;
    }

    public void setContractStartTime(String contractStartTime) {
        this.contractStartTime = contractStartTime;
    }

    public String getContractEndTime() {
        return contractEndTime;
    }

    public void setContractEndTime(String contractEndTime) {
        this.contractEndTime = contractEndTime;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getWhetherInputCard() {
        return whetherInputCard;
    }

    public String getIsFacedown() {
        return isFacedown;
    }
}
