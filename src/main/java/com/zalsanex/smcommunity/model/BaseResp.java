/*
 * Generic reply envelope with a status string, a message and a body of type T, readable only
 * through getters; toString prints all three, the body through its own toString.
 */
package com.zalsanex.smcommunity.model;

/**
 * 服务器统一返回格式 {"retStatus":"000","retMsg":"...","retBody":...}，retStatus "000" 表示成功
 */
public class BaseResp<T> {
    private String retStatus;
    private String retMsg;
    private T retBody;

    public String getRetStatus() {
        return retStatus;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public T getRetBody() {
        return retBody;
    }

    @Override
    public String toString() {
        return "BaseResp{" +
                "retStatus='" + retStatus + '\'' +
                ", retMsg='" + retMsg + '\'' +
                ", retBody=" + retBody +
                '}';
    }
}
