/*
 * Serializable holder for one h5Url string with a getter and a setter.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

public class HtmlUrl implements Serializable{
    private String h5Url;

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
