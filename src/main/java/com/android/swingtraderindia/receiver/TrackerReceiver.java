package com.android.swingtraderindia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receiver Class to get Referrer Data from the Google Play Store and log it.
 */
public class TrackerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is absent when the broadcast carries no "referrer" key, so this may be null
        // and is then logged as "null".
        String referrer = intent.getStringExtra("referrer");
        Log.i("Referrer Data", String.format("Referrer received: %s", referrer));
    }
}
