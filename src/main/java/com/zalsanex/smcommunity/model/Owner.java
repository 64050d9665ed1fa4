/*
 * Landlord profile whose id, name, mobile and two status flags can only be read, while email, icon
 * URL and the four document image URLs also have setters and can be changed in place. The two
 * flags are string codes rather than booleans. Unlike Tenant and House it is not Serializable, so
 * it cannot be put into an Intent as a Serializable extra.
 */
package com.zalsanex.smcommunity.model;

/**
 * 房东信息
 */
public class Owner {

    private String id;
    private String realName;
    private String mobile;
    private String email;
    private String iconUrl;
    private String idCardFrontImageUrl;
    private String idCardBackImageUrl;
    private String residencePermitFrontImageUrl;
    private String residencePermitBackImageUrl;
    /**
     * String flag: test it with "1".equals(...) so that a null value counts as not entered instead
     * of throwing.
     */
    private String whetherInputCard;  //1 已录入证件
    private String isFacedown;  //0 未录入人脸

    public String getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Only email, the icon and the four document image URLs can be set; id, name and mobile stay
     * as they are on this object.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public String getWhetherInputCard() {
        return whetherInputCard;
    }

    public String getIsFacedown() {
        return isFacedown;
    }
}
