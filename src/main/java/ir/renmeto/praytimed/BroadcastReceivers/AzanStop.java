/*
 * Stops the AzanPlayer service and cancels notification 2 when the Azan notification posted by
 * AlarmReceiver is tapped. The id has to match the one used there.
 */
package ir.renmeto.praytimed.BroadcastReceivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.renmeto.praytimed.Services.AzanPlayer;

public class AzanStop extends BroadcastReceiver {

    private static final int HELLO_ID = 2;

    @SuppressWarnings("unused")
    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, AzanPlayer.class));
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        mNotificationManager.cancel(HELLO_ID);
    }
}
