/*
 * Serializable bean for one door entry, with a boxed id and status, so an absent value reads as
 * null rather than zero.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

/**
 * 房屋的门禁（House.doorList 的元素）
 */
public class Door implements Serializable {

    private Integer id;
    private String name;
    private Integer relativeStatus;  //1 已关联到房屋

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Compare with equals, or unbox only after a null check, since auto-unboxing null throws
     * NullPointerException.
     */
    public Integer getRelativeStatus() {
        return relativeStatus;
    }

    public void setRelativeStatus(Integer relativeStatus) {
        this.relativeStatus = relativeStatus;
    }
}
