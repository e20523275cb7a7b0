/*
 * Broadcast receiver that, on every broadcast it gets, fetches the application context and casts
 * it to MyApplication, taking no further action in the shown code.
 */
package com.android.swingtraderindia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.swingtraderindia.application.MyApplication;

public class ServiceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context parentContext, Intent parentIntent) {
        // The cast throws ClassCastException if the process's application class is not
        // MyApplication.
        MyApplication application = (MyApplication) parentContext.getApplicationContext();
    }
}
