/*
 * Connection states that WsManager stores; its reconnect guard compares against CONNECTING.
 */
package com.zalsanex.smcommunity.managers;

public enum WsStatus {
    AUTH_SUCCESS,
    CONNECT_SUCCESS,  // WebSocket连接成功
    CONNECT_FAIL,     // WebSocket连接失败
    CONNECTING,        // WebSocket连接中
}
