/*
 * Stand-in for com.google.android.gms.gcm.GcmListenerService (Google Cloud Messaging receiver of
 * Google Play services), which no registry serves. A message arrives as an Intent started on the
 * service: its extras are the message data, and the extra "from" is the sender. onStartCommand
 * hands them to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            Bundle data = new Bundle(intent.getExtras());
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called with the sender and the message data of each message.
     */
    public void onMessageReceived(String from, Bundle data) {
    }
}
