/*
 * Holds whetherDocumentCard as an Integer, so it is null until set, and unboxing it then throws.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

public class IsCheckModel implements Serializable{
    private Integer whetherDocumentCard;

    public Integer getWhetherDocumentCard() {
        return whetherDocumentCard;
    }

    public void setWhetherDocumentCard(Integer whetherDocumentCard) {
        this.whetherDocumentCard = whetherDocumentCard;
    }
}
