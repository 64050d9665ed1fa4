/*
 * Describes one door lock: its identity and state strings, contract start and end times, open
 * result, checked flag, open timestamp and an optional authorization record. Unlike most models
 * here it is not Serializable.
 */
package com.zalsanex.smcommunity.model;

public class DoorLockEntity {

    private String id;
    private String name;
    private String state;
    /**
     * Starts as "openbefore" until setOpenResult replaces it.
     */
    private String openResult = "openbefore";
    private String entranceGuardUuid;
    /**
     * A string flag starting at "0", not a boolean, so comparisons must be on text.
     */
    private String isChecked = "0";
    private String communityId;
    private String contractEndTime;
    private String contractStartTime;
    /**
     * Starts at 0 until setOpenMills stores a value.
     */
    private long openMills = 0;

    public long getOpenMills() {
        return openMills;
    }

    public void setOpenMills(long openMills) {
        this.openMills = openMills;
    }

    /**
     * These accessors sit above the field they wrap and hand back the same object reference.
     */
    public AuthorizedNumberEntity getAutuorizedNumber() {
        return autuorizedNumber;
    }

    public void setAutuorizedNumber(AuthorizedNumberEntity autuorizedNumber) {
        this.autuorizedNumber = autuorizedNumber;
    }

    /**
     * Public as well as reachable through accessors, and null until set, so readers must check it
     * before use.
     */
    public AuthorizedNumberEntity autuorizedNumber;




    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOpenResult() {
        return openResult;
    }

    public void setOpenResult(String openResult) {
        this.openResult = openResult;
    }

    public String getEntranceGuardUuid() {
        return entranceGuardUuid;
    }

    public void setEntranceGuardUuid(String entranceGuardUuid) {
        this.entranceGuardUuid = entranceGuardUuid;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getContractEndTime() {
        return contractEndTime;
    }

    public void setContractEndTime(String contractEndTime) {
        this.contractEndTime = contractEndTime;
    }

    public String getContractStartTime() {
        return contractStartTime;
    }

    public void setContractStartTime(String contractStartTime) {
        this.contractStartTime = contractStartTime;
    }
}
