/*
 * Uploads one image file as a multipart form POST to a fixed endpoint. The form carries the app
 * token, the file under the field photofile, and the common request fields. Every upload goes
 * through one shared OkHttpClient, built on first use. postFile only enqueues the call and returns
 * at once. The caller's Callback receives the response or failure later.
 */
package com.zalsanex.smcommunity.okhttp;

import com.zalsanex.smcommunity.configs.MainApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 图片上传（multipart/form-data），返回 {"retStatus","retMsg","retBody":{"photoUrl"}}。
 * 结果交给调用者的 Callback，在 OkHttp 的线程里回调，界面更新由调用者自己切回主线程。
 */
public class OkHttpFile {
    /**
     * Built once at class load by appending ApiUrl.UPLOADPHOTO to the base address.
     */
    private static final String UPLOAD_URL = "http://api.backend.example:83/app/" + ApiUrl.UPLOADPHOTO;
    /**
     * Every upload is labelled image/jpeg, whatever the file actually holds.
     */
    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/jpeg");

    private static OkHttpClient okHttpClient;

    public OkHttpFile() {
    }

    /**
     * Synchronized, so two first uploads racing each other still create a single client. Only the
     * connect timeout is set, to 20 seconds; the other timeouts keep OkHttp's defaults.
     */
    private static synchronized OkHttpClient getClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * 上传图片，文件字段名 photofile，附带 token 和公共参数
     */
    public void postFile(File file, Callback callback) {
        // A new HttpRequestParams for each upload supplies the common fields sent with the token.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The file body is read from disk when the request is sent, not here. The file must
        // therefore still exist after postFile returns.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", MainApplication.get().getToken())
                .addFormDataPart("photofile", file.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, file))
                .addFormDataPart("version", httpRequestParams.version)
                .addFormDataPart("deviceModel", httpRequestParams.deviceModel)
                .addFormDataPart("ts", httpRequestParams.ts)
                .addFormDataPart("uuid", httpRequestParams.uuid)
                .addFormDataPart("connection", httpRequestParams.connection)
                .addFormDataPart("location", "" + httpRequestParams.location)
                .build();
        Request request = new Request.Builder()
                .url(UPLOAD_URL)
                .post(body)
                .build();
        // Asynchronous. Success and failure both reach the caller only through callback.
        getClient().newCall(request).enqueue(callback);
    }
}
