/*
 * Posts a notification whose content intent targets an activity, a broadcast receiver or a
 * service, depending on targetType. The notification auto-cancels when tapped. The same
 * notificationId serves as both the PendingIntent request code and the notification id.
 */
package com.talvotra.flo.commonhelpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.talvotra.flo.R;

public class NotificationHelper {

    public static void showNotification(Context context, int targetType, Intent intent, String title, String text, int notificationId) {
        PendingIntent pintent = null;

        // 1 selects an activity, 2 a broadcast and 3 a service, and any other value falls back to
        // an activity. A null intent becomes an empty Intent in every branch.
        switch (targetType) {
            // activity target
            case 1:
                intent = intent == null ? new Intent() : intent;
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
                // same request code and a matching intent, so reusing an id changes what a tap
                // delivers.
                pintent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;

            // broadcast target
            case 2:
                intent = intent == null ? new Intent() : intent;
                pintent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;

            // service target
            case 3:
                intent = intent == null ? new Intent() : intent;
                pintent = PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            default:
                intent = intent == null ? new Intent() : intent;
                pintent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text)
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pintent)
                .setAutoCancel(true);

        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same notificationId replaces the notification already shown.
        manager.notify(notificationId, notification);
    }
}
