package com.zalsanex.smcommunity.wifi;

/**
 * Wi-Fi 连接状态。FWService 通过 IFWService.getState() 和回调以 int 传出，FWManager 再用
 * valueOf(int) 换回枚举。
 */
public enum WifiState {
    DISABLED(0),            // WiFi已关闭
    DISCONNECTED(1),        // WiFi已打开，未连接
    CONNECTING(2),          // 正在连接(关联、认证)
    CONNECTING_IPADDR(3),   // 正在获取IP
    CONNECTED(4);           // 已连接

    private final int value;

    WifiState(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * An unknown number reads as DISCONNECTED.
     */
    public static WifiState valueOf(int value) {
        for (WifiState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return DISCONNECTED;
    }
}
