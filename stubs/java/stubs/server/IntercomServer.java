/*
 * Records each connection that sends a type 001 message under its uuid, where a later 001 with the
 * same uuid replaces the earlier record. push sends text to recorded connections that are still
 * open, and devices() lists them. startAndWait blocks until onStart or a server-level onError
 * releases the latch.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the intercom socket WsManager connects to (port 2017): accepts connections,
 * records each device's type 001 message {"type":"001","content":{"ip","uuid"}}, and pushes a
 * text to a connected device when a run asks.
 */
class IntercomServer extends WebSocketServer {

    /** A device that sent its 001 message. */
    static class Device {
        String uuid, ip, remote, time;
        WebSocket conn;
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    IntercomServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS) || failure != null) {
            throw new IllegalStateException("intercom socket did not start on " + getAddress(), failure);
        }
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("Intercom: connection from " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JsonObject o = new JsonParser().parse(message).getAsJsonObject();
            if ("001".equals(o.get("type").getAsString())) {
                JsonObject c = o.getAsJsonObject("content");
                Device d = new Device();
                d.uuid = c.has("uuid") && !c.get("uuid").isJsonNull() ? c.get("uuid").getAsString() : "";
                d.ip = c.has("ip") && !c.get("ip").isJsonNull() ? c.get("ip").getAsString() : "";
                d.remote = String.valueOf(conn.getRemoteSocketAddress());
                d.time = Store.now();
                d.conn = conn;
                synchronized (devices) {
                    devices.put(d.uuid, d);
                }
                System.out.println("Intercom: device " + d.uuid + " at " + d.ip);
                return;
            }
        } catch (RuntimeException e) {
            // not the JSON we know: only logged
        }
        System.out.println("Intercom: message from " + conn.getRemoteSocketAddress() + ": " + message);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("Intercom: closed " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        // The library calls onError with a null connection for errors that belong to no
        // connection, such as a port that cannot be bound. onStart then never runs, so counting
        // down here lets startAndWait throw with the stored cause instead of waiting ten seconds.
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
        System.out.println("Intercom: error " + ex);
    }

    /** Sends the text to the device with that uuid (null = every recorded device); returns how many got it. */
    int push(String uuid, String text) {
        int n = 0;
        synchronized (devices) {
            for (Device d : devices.values()) {
                if ((uuid == null || uuid.equals(d.uuid)) && d.conn.isOpen()) {
                    d.conn.send(text);
                    n++;
                }
            }
        }
        return n;
    }

    List<Map<String, Object>> devices() {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (devices) {
            for (Device d : devices.values()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uuid", d.uuid);
                m.put("ip", d.ip);
                m.put("remote", d.remote);
                m.put("time", d.time);
                m.put("connected", d.conn.isOpen());
                out.add(m);
            }
        }
        return out;
    }
}
