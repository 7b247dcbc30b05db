/*
 * Turns each cloud-to-device broadcast with the RECEIVE action into a status-bar notification
 * whose tap opens MutawaActivity with the message's "id" extra. onReceive filters by action and
 * reads the extras, then createNotification builds, wires and posts the notification.
 */
package net.branolin.mutawa.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.branolin.mutawa.MutawaActivity;
import net.branolin.mutawa.R;

public class C2DMMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Broadcasts with any other action are ignored.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            // getStringExtra returns null when an extra is missing, and msg and id are passed on
            // unchecked.
            String msg = intent.getStringExtra("msg");
            String id = intent.getStringExtra("id");
            createNotification(context, msg, id);
        }
    }

    public void createNotification(Context context, String msg, String id) {
        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon, "Message received",
            System.currentTimeMillis());
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        Intent notificationIntent = new Intent(context, MutawaActivity.class);
        notificationIntent.putExtra("id", id);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its "id"
        // extra, so tapping opens the activity with the newest id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, "Message", msg,
                contentIntent);

        // The fixed id 0 makes every new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0, notification);
    }
}
