/*
 * Holds a single content string, exposed only through its getter.
 */
package com.zalsanex.smcommunity.model;

/**
 * 证件录入历史记录
 */
public class HistoryDocument {

    private String content;

    public String getContent() {
        return content;
    }
}
