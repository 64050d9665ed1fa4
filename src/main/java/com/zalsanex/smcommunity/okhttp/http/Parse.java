package com.zalsanex.smcommunity.okhttp.http;

import java.io.IOException;

import okhttp3.Response;

/**
 * 转换数据接口
 * 将数据转换为正常的类
 */
public interface Parse<T> {
    /**
     * GsonParse throws an IOException when reading or parsing fails.
     */
    T parse(Response response) throws IOException;
}
