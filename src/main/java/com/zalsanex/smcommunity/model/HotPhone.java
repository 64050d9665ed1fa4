/*
 * Holds one hotline string, read and written through getTelephone and setTelephone.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

public class HotPhone  implements Serializable {

    private String hotline;

    public String getTelephone() {
        return hotline;
    }

    public void setTelephone(String telephone) {
        this.hotline = telephone;
    }
}
