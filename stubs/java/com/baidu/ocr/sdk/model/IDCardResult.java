/*
 * Stand-in for the Baidu OCR SDK (vendor binary, not on Maven Central): the fields read off an ID
 * card. Front side: name, gender, ethnic, birthday (yyyyMMdd), address, idNumber; back side:
 * signDate and expiryDate (yyyyMMdd or "长期"). Each is a Word whose toString() is the text.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private final String idCardSide;
    private final Word address;
    private final Word birthday;
    private final Word gender;
    private final Word idNumber;
    private final Word name;
    private final Word ethnic;
    private final Word signDate;
    private final Word expiryDate;

    public IDCardResult(String idCardSide, Word address, Word birthday, Word gender, Word idNumber,
                        Word name, Word ethnic, Word signDate, Word expiryDate) {
        this.idCardSide = idCardSide;
        this.address = address;
        this.birthday = birthday;
        this.gender = gender;
        this.idNumber = idNumber;
        this.name = name;
        this.ethnic = ethnic;
        this.signDate = signDate;
        this.expiryDate = expiryDate;
    }

    public Word getAddress() {
        return address;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getGender() {
        return gender;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getName() {
        return name;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    @Override
    public String toString() {
        return "IDCardResult front{"
                + "address=" + address
                + ", idNumber=" + idNumber
                + ", birthday=" + birthday
                + ", name=" + name
                + ", gender=" + gender
                + ", ethnic=" + ethnic
                + "} back{"
                + "signDate=" + signDate
                + ", expiryDate=" + expiryDate
                + "} side=" + idCardSide;
    }
}
