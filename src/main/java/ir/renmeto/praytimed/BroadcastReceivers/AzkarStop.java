/*
 * Stops the AzkarPlayer service and cancels notification 2, the id AlarmReceiver posts under, when
 * an Azkar notification is tapped.
 */
package ir.renmeto.praytimed.BroadcastReceivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.renmeto.praytimed.Services.AzkarPlayer;

public class AzkarStop extends BroadcastReceiver {

    private static final int HELLO_ID = 2;

    @SuppressWarnings("unused")
    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, AzkarPlayer.class));
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        mNotificationManager.cancel(HELLO_ID);
    }
}
