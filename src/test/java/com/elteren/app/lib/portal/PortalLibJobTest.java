/*
 * Drives the portal library through WifiInterface on a host joined to the portal network. It
 * checks the portal status codes before and after login, and the retflag that each register, login
 * and logout request hands back to a Handler. Replies arrive on the main looper, where the handler
 * keeps a copy of the message; flag() settles the phone before it reads that copy.
 */
package com.elteren.app.lib.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elteren.app.lib.common.inter.AppEnvironment;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.run.AppTest;
import com.zalsanex.smcommunity.run.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

/**
 * The portal library from its public entry WifiInterface, set up by the app's start: the portal
 * status, and register, login and logout answered by the stub portal (retflag 0 = done).
 */
public class PortalLibJobTest extends AppTest {

    private Message reply;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies msg, because the looper recycles the original once
            // handleMessage returns.
            reply = Message.obtain(msg);
        }
    };

    /** The flag of the reply the request thread hands back, once it has. */
    private int flag() {
        // Cleared first so a stale reply cannot pass; if no reply arrives, reading what throws
        // NullPointerException and the test fails.
        reply = null;
        phone.settle();
        return reply.what;
    }

    @Before
    public void onThePortalNetwork() {
        Host.join("无线东莞DG-FREE");
    }

    @Test
    public void registersLogsInAndOut() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wsmpurl), AppEnvironment.appName);
        assertEquals("dgfree", AppEnvironment.channel);
        assertEquals(4, WifiInterface.checkPortalStatus(5000)); // redirected to the portal

        WifiInterface.register(handler, "13700137000", "wifi2024", 5000);
        assertEquals(0, flag());
        WifiInterface.login(handler, "13700137000", "wifi2024", 5000);
        assertEquals(0, flag());
        assertEquals(1, WifiInterface.checkPortalStatus(5000)); // through to the internet
        WifiInterface.logout(handler, "13700137000", 5000);
        assertEquals(0, flag());
        assertEquals(4, WifiInterface.checkPortalStatus(5000));
    }

    @Test
    public void refusalsAndAnUnreachablePortalComeBackAsFlags() throws Exception {
        WifiInterface.checkPortalStatus(5000);
        WifiInterface.register(handler, "13600136000", "wifi2024", 5000);
        assertEquals(0, flag());
        // A second register with the same number is refused with flag 1, and the message says the
        // user is already registered.
        WifiInterface.register(handler, "13600136000", "wifi2024", 5000);
        assertEquals(1, flag());
        assertTrue(String.valueOf(reply.obj).contains("该用户已注册"));
        WifiInterface.login(handler, "13600136000", "wrong1", 5000);
        assertEquals(1, flag());
        assertTrue(String.valueOf(reply.obj).contains("账号或密码错误"));

        // With the stub servers stopped the login cannot reach the portal, so it comes back as
        // flag 999.
        StubServers.stop();
        WifiInterface.login(handler, "13600136000", "wifi2024", 5000);
        assertEquals(999, flag());
        StubServers.start();
    }
}
