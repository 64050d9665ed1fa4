/*
 * Wraps one OkHttpClient in a shared helper that sends GET, form, JSON-string and object-as-JSON
 * POST requests and file downloads, all asynchronously. In each request, status 200 goes to
 * handleResponse, while transport failures and other codes go to handleError. Both post to a
 * main-thread Handler, so HttpCallBack methods run on the UI thread. handleResponse uses the
 * callback's getType to hand over either the raw body or a Gson-parsed BaseResp, and downloads
 * also report progress through handleProgress. The public send methods wrap the private builders,
 * so exceptions thrown while a request is being built also reach onError.
 */
package com.zalsanex.smcommunity.okhttp.http;

import android.accounts.NetworkErrorException;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private static OkHttpUtil mInstance;
    private OkHttpClient okHttpClient;
    private Handler handler;
    private Gson gson;

    /**
     * The connect timeout is 20 seconds; read and write timeouts keep OkHttp's defaults. The
     * Handler is bound to the main looper, so every callback posted by the handle methods runs on
     * the UI thread. The Gson instance uses the yyyy-MM-dd HH:mm:ss date format for both parsing
     * and serializing.
     */
    public OkHttpUtil() {
        okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        handler = new Handler(Looper.getMainLooper());
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null outside it from
     * each creating a client.
     */
    public static OkHttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtil();
                }
            }
        }
        return mInstance;
    }

    private void mAsynGet(String url, final HttpCallBack callBack) {
        Request request = new Request.Builder().header("Content-Type", "application/json; charset=utf-8")

                .url(url)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleError(call, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Only status 200 counts as success; a 404 with reason Not Found becomes a
                // NetworkErrorException with the message "404 Not Found" sent to onError. Calling
                // string() here, on OkHttp's background thread, keeps the network read off the
                // main thread.
                if (response.code() == 200) {
                    handleResponse(call, response.body().string(), callBack);
                } else {
                    handleError(call, new NetworkErrorException(response.code() + " " + response.message()), callBack);
                }

            }
        });
    }


    /**
     * Posts to the main thread, and a null callback is silently skipped. call may be null when the
     * error arises before any request was enqueued.
     */
    private void handleError(final Call call, final Exception e, final HttpCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(call, e);
                }

            }
        });
    }

    /**
     * Runs on the main thread. A String-typed callback receives the body unchanged, and any other
     * type is parsed by Gson into a BaseResp of that type. An exception from parsing or from
     * onSuccess itself is caught and passed to onError, so a bad JSON body reaches the caller as
     * an error.
     */
    private void handleResponse(final Call call, final String body, final HttpCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    try {
                        LogUtils.d("服务器返回数据", body);
                        Type type = callBack.getType();
                        if (type == String.class) {
                            callBack.onSuccess(body);
                        } else {
                            BaseResp resp = gson.fromJson(body, type);
                            callBack.onSuccess(resp);
                        }
                    } catch (Exception e) {
                        callBack.onError(call, e);
                    }
                }
            }
        });
    }

    /**
     * Posts one progress update to the main thread; an exception thrown by onProgress goes to
     * onError with a null call.
     */
    private void handleProgress(final long total, final long size, final HttpCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    try {
                        callBack.onProgress(total, size);
                    } catch (Exception e) {
                        callBack.onError(null, e);
                    }
                }
            }
        });
    }


    private void mAsynPostForm(String url, FormBody body, final HttpCallBack callBack) {

        Request request = new Request.Builder().header("Content-Type", "application/json; charset=utf-8")
                .post(body)
                .url(url)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleError(call, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Logs the body object, not its content, so the later string() read still sees the
                // full stream.
                Log.d("response", "" + response.body());

                if (response.code() == 200) {
                    handleResponse(call, response.body().string(), callBack);
                } else {
                    handleError(call, new NetworkErrorException(response.code() + " " + response.message()), callBack);
                }
            }
        });
    }

    private void mAsynPostJson(String url, String json, final HttpCallBack callBack) {
        // The JSON string is sent as is, so the caller must have serialized it already, unlike in
        // mAsynPostModel.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().header("Content-Type", "application/json; charset=utf-8")
                .post(body)
                .url(url)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                handleError(call, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    handleResponse(call, response.body().string(), callBack);
                } else {
                    handleError(call, new NetworkErrorException(response.code() + " " + response.message()), callBack);
                }

            }
        });
    }

    private void mAsynPostModel(String url, Object model, final HttpCallBack callBack) {
        // Serializes the model with the shared Gson, so Date fields are sent in the yyyy-MM-dd
        // HH:mm:ss format set in the constructor.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(model));
        Request request = new Request.Builder().header("Content-Type", "application/json; charset=utf-8")
                .post(body)
                .url(url)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                handleError(call, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == 200) {
                    handleResponse(call, response.body().string(), callBack);
                } else {
                    handleError(call, new NetworkErrorException(response.code() + " " + response.message()), callBack);
                }

            }
        });
    }


    private void mDownloadFile(String fileName, String url, final HttpCallBack callBack) {
        // When external storage is not mounted, fails at once through onError with a null call,
        // and no request is made.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            handleError(null, new Exception("SD卡不可用"), callBack);
            return;
        }
        // Creates the target directory first, so the FileOutputStream opened later has a parent
        // directory to write into.
        File dir = new File(Constants.APP_URL);
        if(!dir.exists()){
            dir.mkdirs();
        }
        final File file = new File(Constants.APP_URL, fileName);

        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handleError(call, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;

                try {
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    // contentLength is -1 when the server sends no length, and that value is
                    // passed on unchanged as the progress total.
                    long lengthOfFile = response.body().contentLength();
                    inputStream = response.body().byteStream();
                    // Only status 200 is written to the file, as in the other requests.
                    if (response.code() != 200) {
                        throw new NetworkErrorException(response.code() + " " + response.message());
                    }
                    // The file is opened only after the status check, so a failed response leaves
                    // any existing file untouched.
                    outputStream = new FileOutputStream(file);
                    long total = 0;

                    while ((len = inputStream.read(buffer)) != -1) {
                        total += len;

                        //下载中...
                        outputStream.write(buffer, 0, len);
                        // Posts one progress message per read of up to 2048 bytes; a
                        // 1,048,576-byte file produces at least 512 posts, each carrying the
                        // running total.
                        handleProgress(lengthOfFile, total, callBack);
                    }
                    // handleResponse passes this text straight through only to a String-typed
                    // callback; any other type tries to parse it as JSON and ends in onError, so
                    // download callbacks need String as their type.
                    handleResponse(call, "success download file", callBack);
                } catch (Exception e) {
                    handleError(call, e, callBack);
                }finally {
                    // Both streams are closed even after an error, and a failure while closing is
                    // only logged.
                    try{
                        if (inputStream != null)
                            inputStream.close();
                        if (outputStream != null)
                            outputStream.close();
                    }catch (Exception e1){
                        Log.d("msg_异常",String.valueOf(e1.getMessage()));
                    }


                }
            }
        });
    }


    public void downLoadFile(String fileName, String url, HttpCallBack back) {
        mDownloadFile(fileName, url, back);
    }

    /**
     * Wraps the builder call so that an exception thrown synchronously, such as OkHttp rejecting a
     * malformed URL, still reaches onError on the main thread with a null call.
     */
    public void sendGet(String url, HttpCallBack back) {
        try {
            mAsynGet(url, back);
        } catch (Exception e) {
            handleError(null, e, back);
        }

    }

    public void sendPostForm(String url, FormBody body, HttpCallBack back) {
        try {
            mAsynPostForm(url, body, back);
        } catch (Exception e) {
            handleError(null, e, back);
        }

    }

    public void sendPostString(String url, String json, HttpCallBack back) {

        try {
            mAsynPostJson(url, json, back);
        } catch (Exception e) {
            handleError(null, e, back);
        }

    }

    public void sendPostModel(String url, Object model, HttpCallBack back) {

        try {
            mAsynPostModel(url, model, back);
        } catch (Exception e) {
            handleError(null, e, back);
        }
    }

    /**
     * Plain key-value pair whose fields are package-private, so they can be read only from within
     * this package.
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
