/*
 * Detects a captive portal by requesting a probe URL without following redirects. A 200 response
 * means open access. A redirect whose query holds at least one of the PORTAL_KEYS is treated as
 * the login page, and its parameters and host are saved through SPUtils for the later login
 * request. Any other response counts as disconnected, and any exception counts as an unknown
 * error.
 */
package com.zalsanex.smcommunity.utils;

import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.configs.MainApplication;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 无线东莞认证用的网络探测
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    // 认证页跳转地址里带的参数，原样(仍是URL编码)存入SP，认证接口要用
    private static final String[] PORTAL_KEYS = {"wlanuserip", "wlanacip", "wlanusermac", "wlanapmac"};

    /**
     * 请求探测地址(不跟随跳转)判断是否需要上网认证，须在子线程调用。
     *
     * @return Constants.NET_OK 可以上网；Constants.NEED_VALIDATE 被跳转到认证页，参数和认证服务器
     * 地址("host")已存入SP；Constants.NET_DISCONNECT 其他响应；Constants.UNKNOW_ERROR 请求异常
     */
    public static int getReqForDGWifi(String probeUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(probeUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so the 3xx status and its Location header stay visible.
            // The connect and read timeouts are 5 seconds each.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            LogUtils.d(TAG, "probe " + probeUrl + " -> " + code);
            if (code == HttpURLConnection.HTTP_OK) {
                return Constants.NET_OK;
            }
            if (code >= 300 && code < 400) {
                String location = connection.getHeaderField("Location");
                if (location != null) {
                    // Resolving against the probe URL also handles a relative Location.
                    URL portal = new URL(url, location);
                    String query = portal.getQuery();
                    // A redirect without any portal key falls through to NET_DISCONNECT and leaves
                    // the stored values as they were.
                    if (query != null && hasPortalKey(query)) {
                        for (String key : PORTAL_KEYS) {
                            // 缺少的参数存空串，不留上一次的值
                            String value = getQueryValue(query, key);
                            SPUtils.put(MainApplication.myContext, key, value != null ? value : "");
                        }
                        String host = portal.getHost();
                        // getPort is -1 when the Location has no explicit port, and the stored
                        // host then leaves the port out. A port of 8080 is stored as host:8080.
                        if (portal.getPort() != -1) {
                            host = host + ":" + portal.getPort();
                        }
                        SPUtils.put(MainApplication.myContext, "host", host);
                        return Constants.NEED_VALIDATE;
                    }
                }
            }
            return Constants.NET_DISCONNECT;
        } catch (Exception e) {
            LogUtils.e(TAG, "probe " + probeUrl, e);
            return Constants.UNKNOW_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean hasPortalKey(String query) {
        for (String key : PORTAL_KEYS) {
            if (getQueryValue(query, key) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The raw value of key in the query string: null when absent, "" when it has no value.
     */
    private static String getQueryValue(String query, String key) {
        // Values are not URL-decoded, and the first matching pair wins. For the query a=1&b, key b
        // gives "" and key c gives null.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            if (key.equals(name)) {
                return eq >= 0 ? pair.substring(eq + 1) : "";
            }
        }
        return null;
    }
}
