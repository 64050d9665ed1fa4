/*
 * Serializable holder for a license code, its total and used counts, and its start and end times.
 * Every value is a string, held in a public field with matching accessors.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

public class AuthorizedNumberEntity implements Serializable{
    public String licenseCode;
    /**
     * The counts are strings, so any arithmetic needs parsing and must handle null or non-numeric
     * text.
     */
    public String totalTimes;
    public String usedTimes;
    public String endTime;
    public String startTime;

    public String getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(String totalTimes) {
        this.totalTimes = totalTimes;
    }

    public String getLicenseCode() {
        return licenseCode;
    }

    public void setLicenseCode(String licenseCode) {
        this.licenseCode = licenseCode;
    }

    public String getUsedTimes() {
        return usedTimes;
    }

    public void setUsedTimes(String usedTimes) {
        this.usedTimes = usedTimes;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
