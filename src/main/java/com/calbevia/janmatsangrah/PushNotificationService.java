/*
 * Turns each incoming GCM push into a system notification. onMessageReceived takes the message
 * text from the data bundle, and sendNotification builds a notification that opens
 * PushNotification when tapped, showing the text in both short and expanded form.
 */
package com.calbevia.janmatsangrah;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

public class PushNotificationService extends GcmListenerService {
    /**
     * Every notification is posted under this one id, so a new push replaces the previous one in
     * the tray instead of stacking.
     */
    public static final int notifyID = 9001;
    static Context context;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        context = this;
        // A push without a message key yields null here, and that null is passed on as the body
        // text.
        String message = data.getString("message");
        System.out.println("message." + message);
        sendNotification("STRT Mobile", message, context);
    }

    // build intent and create notification
    private void sendNotification(String email, String message, Context con) {
        Intent intent = new Intent(this, PushNotification.class);
        intent.putExtra("msg", email);
        // FLAG_ONE_SHOT lets this pending intent fire only once; request code 0 is reused for
        // every message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(con)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(icon)
                .setContentText(message)
                .setColor(con.getResources().getColor(R.color.colorPrimaryDark))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentTitle("JANMAT SANGRAH");
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        // Auto-cancel removes the notification from the tray once it is tapped.
        notificationBuilder.setAutoCancel(true);

        notificationManager.notify(notifyID, notificationBuilder.build());

    }
}
