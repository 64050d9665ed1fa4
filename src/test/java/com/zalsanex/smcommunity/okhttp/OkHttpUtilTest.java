/*
 * Runs the app's OkHttpUtil singleton against a local JDK HttpServer to check how the callback's
 * type steers the result. A String callback gets the raw body, a BaseResp callback gets the parsed
 * envelope, and a non-200 status goes to onError. Downloads are checked the same way. Each test
 * gets a new server in setUp, stopped in tearDown. Callbacks write received or error, and await
 * polls those two fields while running the main looper.
 */
package com.zalsanex.smcommunity.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.User;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.okhttp.http.OkHttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;

/** HttpCallBack's type decides what OkHttpUtil hands on: the raw body or a parsed BaseResp; a download writes an OK body only. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {

    /**
     * The only body served: an envelope with retStatus, retMsg and a user whose uid is 7 and token
     * is t-1.
     */
    private static final String BODY = "{\"retStatus\":\"000\",\"retMsg\":\"ok\",\"retBody\":{\"uid\":7,\"token\":\"t-1\"}}";
    private HttpServer server;
    private String url;
    private Object received;
    private Exception error;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system choose a free port, read back when url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // /missing gets an empty body; every other path gets BODY.
            byte[] bytes = (exchange.getRequestURI().getPath().equals("/missing") ? "" : BODY)
                    .getBytes(StandardCharsets.UTF_8);
            // Status 404 for /missing, 200 otherwise. A length of -1 tells HttpServer no body
            // follows, as for /missing; otherwise the byte count is sent.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200,
                    bytes.length == 0 ? -1 : bytes.length);
            // Closing the response stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Waits up to 200 × 25 ms = 5 s, stopping early once either field is set. It asserts nothing,
     * so each test checks the fields itself.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && received == null && error == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void stringCallbackGetsTheRawBody() throws Exception {
        OkHttpUtil.getInstance().sendGet(url + "/raw", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                received = s;
            }

            @Override
            public void onError(Call call, Exception e) {
                error = e;
            }
        });
        await();
        // The String callback gets the body exactly as served, unparsed.
        assertEquals(BODY, received);
    }

    @Test
    public void typedCallbackGetsTheParsedEnvelope() throws Exception {
        OkHttpUtil.getInstance().sendGet(url + "/user", new HttpCallBack<BaseResp<User>>() {
            @Override
            public void onSuccess(BaseResp<User> resp) {
                received = resp;
            }

            @Override
            public void onError(Call call, Exception e) {
                error = e;
            }
        });
        await();
        // BODY parsed into BaseResp<User>, with the token read from retBody.
        BaseResp<User> resp = (BaseResp<User>) received;
        assertEquals("000", resp.getRetStatus());
        assertEquals("t-1", resp.getRetBody().token);
    }

    @Test
    public void nonOkStatusGoesToOnError() throws Exception {
        OkHttpUtil.getInstance().sendGet(url + "/missing", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                received = s;
            }

            @Override
            public void onError(Call call, Exception e) {
                error = e;
            }
        });
        await();
        assertNull(received);
        // The error message begins with the status code; with no error, this line would throw.
        assertTrue(error.getMessage().startsWith("404"));
    }

    private void download(String path, String fileName) throws InterruptedException {
        // Both fields are reset so a later download isn't judged by the previous one's outcome.
        received = null;
        error = null;
        OkHttpUtil.getInstance().downLoadFile(fileName, url + path, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                received = s;
            }

            @Override
            public void onError(Call call, Exception e) {
                error = e;
            }
        });
        await();
    }

    @Test
    public void aDownloadReportsATargetItCannotWriteAndKeepsTheFileOnAnErrorStatus() throws Exception {
        // Storage is reported as mounted before files are written under Constants.APP_URL.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A folder stands where the file would go.
        new File(Constants.APP_URL, "taken").mkdirs();
        // The target is a directory, so writing fails and only onError runs.
        download("/raw", "taken");
        assertNull(received);
        assertNotNull(error);

        File file = new File(Constants.APP_URL, "body.txt");
        download("/raw", "body.txt");
        // BODY is plain ASCII, so its character count equals the bytes written: the whole body
        // landed in the file.
        assertEquals(BODY.length(), file.length());
        download("/missing", "body.txt");
        assertNull(received);
        assertTrue(error.getMessage().startsWith("404"));
        // The 404 left the earlier file untouched, still BODY's length.
        assertEquals(BODY.length(), file.length());
    }
}
