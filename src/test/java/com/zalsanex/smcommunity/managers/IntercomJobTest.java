package com.zalsanex.smcommunity.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalsanex.smcommunity.run.AppTest;
import com.zalsanex.smcommunity.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubs.server.StubServers;

/**
 * The intercom socket: opened at the app's start, it registers the device (type 001), reconnects
 * after a drop, a pushed message opens the intercom app org.appspot.apprtc, and once the app
 * closes it, it stays closed.
 * <p>
 * Robolectric keeps static fields from test to test, where a phone starts the app in a new process,
 * and WsManager opens its one socket per process: this class runs in a sandbox of its own (an extra
 * instrumentedPackages entry gives one), with this single test.
 */
@Config(instrumentedPackages = "com.zalsanex.smcommunity.managers")
public class IntercomJobTest extends AppTest {

    private static final String APPRTC = "org.appspot.apprtc";

    private boolean registered(String uuid) {
        for (int i = 0; i < 50; i++) {
            for (Map<String, Object> device : StubServers.intercomDevices()) {
                if (uuid.equals(device.get("uuid")) && Boolean.TRUE.equals(device.get("connected"))) {
                    return true;
                }
            }
            phone.waitMs(100);
        }
        return false;
    }

    @Test
    public void theSocketRegistersReconnectsAndAPushOpensTheIntercomApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName intercom = new ComponentName(APPRTC, APPRTC + ".ConnectActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(intercom);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(intercom, launcher);

        startToMain();
        String uuid = DeviceUtils.createUUID(app);
        assertTrue(registered(uuid));

        StubServers.stop(); // the socket drops; WsManager tries again after 3 s
        StubServers.start();
        phone.waitMs(3000);
        assertTrue(registered(uuid));

        assertEquals(1, StubServers.pushToDevice(uuid, "{\"type\":\"002\",\"content\":{\"door\":\"3栋大堂\"}}"));
        phone.waitMs(300);
        Intent opened = phone.otherApp();
        assertEquals(intercom, opened.getComponent());
        assertEquals("telephoneNumber", opened.getStringExtra("info"));
        // From Android 8 a receiver in the manifest gets no implicit broadcast: the app addresses its own.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("MLY".equals(sent.getAction())) {
                assertEquals(app.getPackageName(), sent.getPackage());
            }
        }

        // Closed by the app itself, the socket stays closed: no reconnect after 3 s.
        WsManager.getInstance(app).disconnect();
        phone.waitMs(4000);
        assertEquals(0, StubServers.pushToDevice(uuid, "{}"));
    }
}
