/*
 * Read-only reply holding a list of SSID strings and a single password string, not one password
 * per SSID.
 */
package com.zalsanex.smcommunity.model;

import java.util.List;

/**
 * 802.1X 认证返回：可用的 SSID 列表和密码
 */
public class WifiAuther {

    private List<String> list;
    private String password;

    public List<String> getList() {
        return list;
    }

    public String getPassword() {
        return password;
    }
}
