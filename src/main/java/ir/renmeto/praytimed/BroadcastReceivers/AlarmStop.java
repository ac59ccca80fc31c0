/*
 * Receives the tap broadcast from an "Alarm" notification. It stops the AlarmPlayer service and
 * removes notification 2, the id AlarmReceiver posts under, so the sound and the notice end
 * together.
 */
package ir.renmeto.praytimed.BroadcastReceivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ir.renmeto.praytimed.Services.AlarmPlayer;

public class AlarmStop extends BroadcastReceiver {

    /**
     * Must match the id used by AlarmReceiver, or the cancel below removes nothing.
     */
    private static final int HELLO_ID = 2;
    private static final String TAG = "InAlarmStop";

    @SuppressWarnings("unused")
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG,"onReceive");
        context.stopService(new Intent(context, AlarmPlayer.class));
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        mNotificationManager.cancel(HELLO_ID);
        Log.i(TAG,"onReceive: mNotificationManager canceled.");
    }
}
