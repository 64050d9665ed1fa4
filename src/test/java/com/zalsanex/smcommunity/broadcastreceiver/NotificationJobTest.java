package com.zalsanex.smcommunity.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.zalsanex.smcommunity.mvp.ui.activity.WellComeActivity;
import com.zalsanex.smcommunity.run.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** ShowNotificationReceiver posts a notification with the title and content it gets; a tap opens the app. */
public class NotificationJobTest extends AppTest {

    @Test
    public void theNotificationShowsAndATapOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, ShowNotificationReceiver.class)
                .putExtra("title", "访客呼叫").putExtra("content", "3栋大堂有访客按门铃"));
        phone.settle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getNotification(100);
        assertEquals("访客呼叫", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("3栋大堂有访客按门铃", shown.extras.getString(Notification.EXTRA_TEXT));
        // From Android 8 a notification shows only on a channel the app has made.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));

        shown.contentIntent.send();
        phone.settle();
        phone.current(WellComeActivity.class);
    }
}
