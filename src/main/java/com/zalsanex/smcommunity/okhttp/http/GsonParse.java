/*
 * Turns an OkHttp response body into an instance of the given class with Gson, and rethrows any
 * read or parse failure as an IOException so that DataCallBack routes it to onFail.
 */
package com.zalsanex.smcommunity.okhttp.http;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Response;

public class GsonParse<T> implements Parse<T> {
    private Class<T> mClass = null;

    public GsonParse(Class<T> cls) {
        if (cls == null) {
            throw new IllegalArgumentException("Class can't be null");
        }
        this.mClass = cls;
    }

    @Override
    public T parse(Response response) throws IOException {
        try {
            String jsonStr = response.body().string();
            return new Gson().fromJson(jsonStr, mClass);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
