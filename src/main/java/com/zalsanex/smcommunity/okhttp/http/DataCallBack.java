package com.zalsanex.smcommunity.okhttp.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 回调类
 * 解析数据
 * 回调成功/失败
 */
public abstract class DataCallBack<T> implements Callback {
    private Parse<T> parse;

    /**
     * Rejects a null parser up front so onResponse never calls through a null reference.
     */
    public DataCallBack(Parse<T> parse) {
        if (parse == null) {
            throw new IllegalArgumentException("parser can't be null");
        }
        this.parse = parse;
    }

    /**
     * Transport failures and bodies the parser cannot read go to onFail, while every other
     * received response goes through the parser to onSuccess, whatever its status code.
     */
    @Override
    public void onFailure(Call call, IOException e) {

        onFail(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        T t;
        try {
            t = parse.parse(response);
        } catch (IOException e) {
            onFail(e);
            return;
        }
        onSuccess(t);
    }


    abstract void onFail(Exception e);

    abstract void onSuccess(T t);
}
