/*
 * Turns every broadcast it receives into a plain start of DataUpdatesService. The intent's action
 * and extras are not passed on.
 */
package com.belbeno.galaxychargingcurrent.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts DataUpdatesService when power is connected or disconnected.
 */
public class MainBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, DataUpdatesService.class));
    }
}
