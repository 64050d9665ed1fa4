/*
 * Visitor form supplies name, phone, start time, end time and times as strings, and is notified
 * when generation succeeds.
 */
package com.zalsanex.smcommunity.mvp.view;

public interface IVistorBasemessage {
    String getVistorName();
    String getVistorPhone();
    String getStartTime();
    String getEndTime();
    String getTimes();
    void generateSuccess();
}
