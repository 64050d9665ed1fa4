package com.zalsanex.smcommunity.okhttp.http;

import okhttp3.Response;

/**
 * 转换数据接口
 * 将数据转换为正常的类
 */
public interface Parse<T> {
    /**
     * GsonParse returns null when reading or parsing fails, so callers must allow for null.
     */
    T parse(Response response);
}
