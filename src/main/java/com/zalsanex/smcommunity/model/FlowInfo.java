/*
 * Serializable record of total flow, user flow and session time, all strings named in snake_case.
 */
package com.zalsanex.smcommunity.model;

import java.io.Serializable;

public class FlowInfo implements Serializable {
    /**
     * The underscored names carry into getTotal_flow and the other accessors, so a rename must
     * change both.
     */
    private String total_flow;
    private String session_time;
    private String user_flow;

    public String getSession_time() {
        return session_time;
    }

    public void setSession_time(String session_time) {
        this.session_time = session_time;
    }

    public String getTotal_flow() {
        return total_flow;
    }

    public void setTotal_flow(String total_flow) {
        this.total_flow = total_flow;
    }

    public String getUser_flow() {
        return user_flow;
    }

    public void setUser_flow(String user_flow) {
        this.user_flow = user_flow;
    }
}
