/*
 * Relays a broadcast's "info" extra to the package named by UI_APPLICATION. If AppUtils reports
 * that package is not alive, it starts that package's launch activity with the extra attached. In
 * every case it logs the info at error level.
 */
package com.zalsanex.smcommunity.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalsanex.smcommunity.utils.AppUtils;

public class WebsocketBroadCastReceiver extends BroadcastReceiver {
    private String TAG = WebsocketBroadCastReceiver.class.getSimpleName();
    private static final String UI_APPLICATION = "org.appspot.apprtc";

    @Override
    public void onReceive(Context context, Intent intent) {
        String info = intent.getStringExtra("info");
        if (!AppUtils.isAppAlive(context, "org.appspot.apprtc")) {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(UI_APPLICATION);
            // 目标应用未安装时没有启动Intent
            if (i != null) {
                // NEW_TASK is needed because a receiver's context has no activity task of its own
                // to start the activity into.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                i.putExtra("info", info);
                context.startActivity(i);
            }
        }
        Log.e(TAG, info);
    }
}
