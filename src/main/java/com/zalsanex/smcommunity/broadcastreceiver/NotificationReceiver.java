/*
 * Opens the app when its broadcast arrives, by asking the package manager for this package's
 * launch intent and starting it.
 */
package com.zalsanex.smcommunity.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 点击通知(ShowNotificationReceiver 发出的)后打开应用
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Null when the package declares no launcher activity, and then the broadcast is ignored.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            // 从广播里启动界面需要新任务栈
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }
}
