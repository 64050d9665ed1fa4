/*
 * Serializable record of a card number, door UUIDs, and a lessee id and name, with private string
 * fields behind plain accessors.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

public class Document implements Serializable {

    private String cardNo;
    private String doorUuid;
    /**
     * Kept apart from doorUuid: nothing here ties the single and plural values together, and both
     * start null.
     */
    private String doorUuids;
    private String lesseeId;
    private String lesseeName;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getDoorUuid() {
        return doorUuid;
    }

    public void setDoorUuid(String doorUuid) {
        this.doorUuid = doorUuid;
    }

    public String getDoorUuids() {
        return doorUuids;
    }

    public void setDoorUuids(String doorUuids) {
        this.doorUuids = doorUuids;
    }

    public String getLesseeId() {
        return lesseeId;
    }

    public void setLesseeId(String lesseeId) {
        this.lesseeId = lesseeId;
    }

    public String getLesseeName() {
        return lesseeName;
    }

    public void setLesseeName(String lesseeName) {
        this.lesseeName = lesseeName;
    }
}
