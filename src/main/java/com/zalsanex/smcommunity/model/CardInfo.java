/*
 * Plain mutable bean of eight string fields read off an identity card, each reached through a
 * getter and setter pair. Dates such as birthday, signDate and expiryDate stay as raw strings,
 * with no parsing or format check at this level. Because the class is Serializable, any field
 * added later must also be serializable, or writing the object out throws
 * NotSerializableException.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

/**
 * 身份证识别结果（OCR），放在 Intent 里传递（"cardInfo"）
 */
public class CardInfo implements Serializable {

    /**
     * Every field is null until its setter runs, so readers must handle null.
     */
    private String name;
    private String number;
    private String address;
    private String gender;
    private String ethnic;
    private String birthday;
    private String signDate;
    private String expiryDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
