/*
 * Holds one text string that can only be read, through its getter.
 */
package com.zalsanex.smcommunity.model;

/**
 * 关于我们的内容，"#DG#" 表示段首缩进
 */
public class AboutContent {

    private String content;

    public String getContent() {
        return content;
    }
}
