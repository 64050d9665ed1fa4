package com.zalsanex.smcommunity.okhttp.http;

import org.json.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * 网络请求回调，由 OkHttpUtil 在主线程调用。
 * 子类（通常是匿名类）写明的泛型参数就是返回数据要解析成的类型：
 * HttpCallBack&lt;String&gt; 拿到原始字符串，HttpCallBack&lt;BaseResp&lt;X&gt;&gt; 拿到 Gson 解析结果。
 */
public abstract class HttpCallBack<T> {

    /**
     * 子类声明的泛型参数，例如 String.class、BaseResp&lt;User&gt;、BaseResp.class
     */
    public Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(T t) throws JSONException;

    /**
     * 请求失败；请求未能发出时 call 为 null
     */
    public abstract void onError(Call call, Exception e);

    /**
     * 下载进度，total 为 -1 表示长度未知
     */
    public void onProgress(long total, long current) {
    }
}
