/*
 * Turns a broadcast carrying "title" and "content" extras into a system notification. On each
 * receive it builds a click PendingIntent aimed at NotificationReceiver, registers the "notice"
 * channel on Android O and later, and posts the notification under a fixed id.
 */
package com.zalsanex.smcommunity.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalsanex.smcommunity.R;

public class ShowNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent clickIntent = new Intent(context, NotificationReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every post share one PendingIntent, which
        // is updated rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String content = intent.getStringExtra("content");
        String title = intent.getStringExtra("title");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 起没有渠道的通知不显示
            notificationManager.createNotificationChannel(new NotificationChannel("notice", "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("notice");
        }
        Notification notification = builder.setContentTitle(title).setContentText(content).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.mipmap.state_title_notice).setContentIntent(pendingIntent).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL; //自动消失
        // The fixed id 100 makes each new message replace the one already shown instead of adding
        // a second entry.
        notificationManager.notify(100, notification);
    }
}
