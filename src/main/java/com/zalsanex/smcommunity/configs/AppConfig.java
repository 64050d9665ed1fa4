/*
 * Holds the DEV_MODEL switch, a compile-time constant that is currently false.
 */
package com.zalsanex.smcommunity.configs;

public class AppConfig {

    /**
     * true:开发接口
     * false:正式接口
     */
    public static final boolean DEV_MODEL = false ;

}
