/*
 * Starts the app from its launcher and follows it through the splash, the guide shown on the first
 * run only, and the main screen. It then checks the location-failure dialog, the tabs with their
 * status bar colours, the update download and the double back press that exits. phone is replaced
 * mid-test to start the app a second time. System.exit is caught with a temporary SecurityManager
 * so the test run survives the exit.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.mvp.ui.fragment.HomeFragment;
import com.zalsanex.smcommunity.mvp.ui.fragment.MineFragment;
import com.zalsanex.smcommunity.mvp.ui.fragment.SmartCommunityFragment;
import com.zalsanex.smcommunity.mvp.ui.fragment.WirelessFragment;
import com.zalsanex.smcommunity.run.AppTest;
import com.zalsanex.smcommunity.utils.LocationUtils;

import org.junit.Test;

import java.io.File;
import java.security.Permission;

import static org.robolectric.Shadows.shadowOf;

/** The app starts from its launcher: splash, the guide on the first run only, then the main screen. */
public class StartTest extends AppTest {

    @Test
    public void guideOnlyOnTheFirstRun() {
        // The splash comes first, and 1100 ms later the guide replaces it.
        phone.launch();
        assertTrue(phone.current() instanceof WellComeActivity);
        phone.waitMs(1100);
        assertTrue(phone.current() instanceof GuidedActivity);
        // Three swipes pass the guide's pages, and the last one opens the main screen.
        phone.swipe("viewpager").swipe("viewpager").swipe("viewpager").waitMs(600);
        assertTrue(phone.current() instanceof MainActivity);
        // The splash and the guide have both finished, so only the main screen is left.
        assertEquals(1, phone.stack().size());

        phone.close();
        // A fresh Phone starts the app again after the first one is closed; this time the splash
        // leads straight to the main screen.
        phone = new com.zalsanex.smcommunity.run.Phone(null);
        phone.launch().waitMs(1100);
        assertTrue(phone.current() instanceof MainActivity);
    }

    @Test
    public void aFailedLocationAsksToOpenTheSettings() {
        // After the splash, enter leaves the guide, and the dialog met next is answered with its
        // later button.
        phone.launch().waitMs(1100).tap("enter").tap("\"以后再说\"");
        // On a phone the failed fix comes after the main screen is up; the stand-in answers at once,
        // before MainActivity registers its handler, so the test sends what LocationUtils sends.
        MainApplication.get().locationHandler.sendEmptyMessage(LocationUtils.MSG_LOCATION_FAILED);
        // settle lets the queued message be handled before the dialog is looked for.
        phone.settle();
        assertTrue(phone.sees("\"亲,定位失败,请打开定位权限\""));
        phone.tap("\"去设置\"");
        // The dialog's settings button leaves the app for the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, phone.otherApp().getAction());
    }

    /**
     * Returns the first fragment that is added and not hidden, or null if there is none; the tabs
     * are told apart by which fragment is visible.
     */
    private Fragment shown(Activity main) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * getStatusBarColor needs API 21 or later; the test reads the colour that each tab sets.
     */
    private int statusBar(Activity a) {
        return a.getWindow().getStatusBarColor();
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        phone.launch().waitMs(1100).tap("enter");
        Activity main = phone.current(MainActivity.class);
        assertTrue(shown(main) instanceof SmartCommunityFragment);

        // The update check found the stubs' newer version; its download completes.
        assertTrue(phone.sees("\"立即更新\""));
        phone.tap("\"立即更新\"").waitMs(500);
        // The downloaded file is handed to another app with a VIEW intent, and a size above zero
        // shows the file was written.
        assertEquals("android.intent.action.VIEW", phone.otherApp().getAction());
        assertTrue(new File(phone.otherApp().getData().getPath()).length() > 0);
        // Comes back from that app to the main screen.
        phone.back();

        phone.tap("smart_community_news");
        assertTrue(shown(main) instanceof HomeFragment);
        // Each tab sets its own status bar colour, and the Mine tab's differs from the other two.
        assertEquals(main.getResources().getColor(R.color.blue_409EFF), statusBar(main));
        WebView web = (WebView) phone.find("fragment_webView");
        // The news tab's web view loads the app's H5 address.
        assertEquals(MainApplication.get().getH5Url(), shadowOf(web).getLastLoadedUrl());

        phone.tap("smart_self");
        assertTrue(shown(main) instanceof MineFragment);
        assertEquals(main.getResources().getColor(R.color.blue3c97f2), statusBar(main));
        phone.tap("smart_wireless_radio");
        assertTrue(shown(main) instanceof WirelessFragment);
        assertEquals(main.getResources().getColor(R.color.blue_409EFF), statusBar(main));
        phone.tap("smart_community_radio");
        assertTrue(shown(main) instanceof SmartCommunityFragment);

        // The first back press only warns with a toast and leaves the activity open.
        phone.back();
        assertTrue(phone.newToasts().contains("再按一次退出程序"));
        assertFalse(main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // Permission checks are allowed so this manager can be replaced again later, and checkExit
        // throws so System.exit cannot end the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The second back press calls System.exit, and the thrown exception carries status 0.
            phone.back();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager is put back whatever happened.
            System.setSecurityManager(before);
        }
        // The activity is finishing as well.
        assertTrue(main.isFinishing());
    }
}
