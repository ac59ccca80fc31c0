/*
 * Shows a short greeting toast and then launches the Main activity whenever a broadcast reaches
 * this receiver.
 */
package ir.renmeto.praytimed.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import ir.renmeto.praytimed.Activities.Main;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver(){}

    @SuppressWarnings("unused")
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Hello", Toast.LENGTH_LONG).show();
        Intent intent2 = new Intent(context, Main.class);
        // Required because the start comes from a receiver context, which has no task of its own.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent2);
    }
}
