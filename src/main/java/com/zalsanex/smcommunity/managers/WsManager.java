/*
 * Keeps one WebSocket connection to a server and retries it after failures. init() builds the
 * socket and connects in the background, and the inner listener reports connect, error, disconnect
 * and text events. Those events set the shared status and call reconnect(), which posts a delayed
 * task on a main-thread Handler to build a new socket. A successful connect resets the retry
 * counter and sends the device's IP and UUID. getInstance(Context) must run before any callback,
 * since the listener reads the stored application context.
 */
package com.zalsanex.smcommunity.managers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.utils.AppUtils;
import com.zalsanex.smcommunity.utils.DeviceUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class WsManager {
    private final String TAG = getClass().getSimpleName();

    private WebSocket ws;
    private static Context contextws;
    private String url;
    /**
     * The host comes from the system property smcommunity.ws.host when it is set, else a built-in
     * default; the port is fixed.
     */
    private static final String DEF_TEST_URL = "ws://" + System.getProperty("smcommunity.ws.host", "192.168.1.24") + ":2017";

    private static final int FRAME_QUEUE_SIZE = 5;
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int REQUEST_TIMEOUT = 10000;
    private static final long HEARTBEAT_INTERVAL = 30000;//心跳包间隔时间:默认30秒

    private AtomicLong seqId = new AtomicLong(SystemClock.uptimeMillis());
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private final int SUCCESS_HANDLE = 1;
    private final int ERROR_HANDLE = 2;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private WsStatus mStatus;
    private WsListener mListener;

    private int heartbeatFailCount = 0;

    /**
     * Counts attempts since the last success; cancelReconnect() resets it to 0, and so does a
     * missing network.
     */
    private int reconnectCount = 0;
    private long minInterval = 3000;
    private long maxInterval = 60*1000;

    public WsManager() {

    }

    private static class WsManagerHolder {
        private static WsManager mInstance = new WsManager();
    }

    /**
     * Stores the application context, not the caller's, in a static field so the listener can
     * broadcast and read IP and UUID; the holder class creates the instance on the first call.
     */
    public static WsManager getInstance(Context context) {
        contextws = context.getApplicationContext();

        return WsManagerHolder.mInstance;
    }

    /**
     * Builds a socket only when none exists, so a second call keeps the first one, but the status
     * becomes CONNECTING either way. The outcome of connectAsynchronously arrives later in
     * WsListener.
     */
    public void init() {
        try {
            url = DEF_TEST_URL;
            if (ws == null) {
                ws = new WebSocketFactory().createSocket(url, CONNECT_TIMEOUT)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(false)
                        .addListener(mListener = new WsListener())
                .connectAsynchronously();//默认使用异步连接
            }
            setStatus(WsStatus.CONNECTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the message silently when no socket exists, for example after disconnect().
     */
    public void sendMessage(String msg) {
        Log.e(TAG, "wsmanager发送消息了");
        if (null != ws) {
            ws.sendText(msg);
        }
    }


    /**
     * Ws的状态设置和获取
     */
    private void setStatus(WsStatus status) {
        this.mStatus = status;
    }

    private WsStatus getStatus() {
        return mStatus;
    }

    /**
     * Closes the socket for good: its listener is removed first, so onDisconnected schedules no
     * reconnect, and a reconnect already scheduled is cancelled. init() opens a new socket.
     */
    public void disconnect() {
        cancelReconnect();
        if (ws != null) {
            ws.removeListener(mListener);
            ws.disconnect();
            ws = null;
        }
    }

    /**-------------------以下为websocket的连接内容-------------------*/

    /**
     * 重连
     */
    public void reconnect() {

        // With no network the counter restarts and no attempt is queued, so the next trigger
        // starts again at the shortest delay.
        if (!isNetConnect()) {
            reconnectCount = 0;
            return;
        }

        // Skips when the socket is open, when disconnect() has nulled it, or when an attempt is
        // pending. Setting CONNECTING keeps a burst of error and disconnect callbacks from queuing
        // several tasks.
        if (ws != null && !ws.isOpen()
                && getStatus() != WsStatus.CONNECTING) {
            reconnectCount++;
            setStatus(WsStatus.CONNECTING);

            long delay = this.minInterval;
            if(reconnectCount>3){
                 url = DEF_TEST_URL;//3次以后重置连接地址并逐步延长间隔
                // Attempts 1 to 3 wait 3000 ms. Attempt 4 waits (4-2)*3000 = 6000 ms and attempt 5
                // waits 9000 ms. Attempt 22 reaches 60000 ms, and maxInterval caps every later
                // attempt there.
                delay = (reconnectCount - 2) * this.minInterval;
                if (delay > maxInterval) {
                    delay = maxInterval;
                }
            }

            mHandler.postDelayed(mReconnectTask, delay);
        }
    }


    /**
     * 取消重连
     */
    private void cancelReconnect() {
        // Runs on success and from disconnect(), so the next failure starts again at the short
        // delay.
        reconnectCount = 0;
        mHandler.removeCallbacks(mReconnectTask);
    }


    /**
     * 重连服务
     */
    private Runnable mReconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Overwrites ws with a fresh socket and a fresh listener, and mListener tracks the
                // new one so disconnect() removes the right listener.
                ws = new WebSocketFactory()
                        .createSocket(url, CONNECT_TIMEOUT)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(false)
                        .addListener(mListener = new WsListener())
                        .connectAsynchronously();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 网络是否连接
     */
    private boolean isNetConnect() {
        // "connectivity" is the system service name for ConnectivityManager. The lookup goes
        // through MainApplication, not contextws, and returns false when the manager is
        // unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.get().getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    class WsListener extends WebSocketAdapter {

        //收到文本消息后
        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);

            // Any text without the substring phoneNumber triggers the broadcast; text containing
            // it is only logged.
            if (!text.contains("phoneNumber")) {

                Intent intent = new Intent();
                intent.setAction("MLY");
                // setPackage limits delivery to receivers in this app.
                intent.setPackage(contextws.getPackageName());
                intent.putExtra("info", "telephoneNumber");
                contextws.sendBroadcast(intent);

            }
            Log.e("WsManager", text);

        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            Log.e(TAG, "wsManager连接成功");
            setStatus(WsStatus.CONNECT_SUCCESS);
            // Resets the counter and removes any queued retry, so a stale task cannot replace the
            // working socket.
            cancelReconnect();

            String ip = AppUtils.getIPAddress(contextws);
            String uuid = DeviceUtils.createUUID(contextws);

            // Sends one JSON text such as {"type":"001","content":{"ip":"...","uuid":"..."}} on
            // every successful connect, reconnects included.
            JSONObject jsb = new JSONObject();
            jsb.put("type", "001");
            JSONObject jsc = new JSONObject();
            jsc.put("ip", ip);
            jsc.put("uuid", uuid);
            jsb.put("content", jsc);
            Log.e(TAG, "ip + uuid:" + jsb.toString());
            sendMessage(jsb.toString());

        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            // The status must leave CONNECTING before reconnect(), or its guard would skip the
            // retry; onDisconnected relies on the same order.
            setStatus(WsStatus.CONNECT_FAIL);
            reconnect();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            setStatus(WsStatus.CONNECT_FAIL);
            reconnect();
        }
    }

}
