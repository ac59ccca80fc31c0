/*
 * Handles a scheduled prayer-time broadcast. It reads the event kind ("Azan", "Alarm" or "Azkar")
 * and a message from the intent extras, picks the texts to show, and starts the matching player
 * service. Depending on a stored preference, it then either posts a notification whose tap
 * broadcasts to the matching stop receiver, or opens AlarmDialog. Every step keys on the same
 * alarm_type string, so a new kind needs a case in each of the four if-chains. Notification id 2
 * is shared with AlarmStop, AzanStop and AzkarStop, which cancel it.
 */
package ir.renmeto.praytimed.BroadcastReceivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import ir.renmeto.praytimed.Activities.AlarmDialog;
import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.AlarmPlayer;
import ir.renmeto.praytimed.Services.AzanPlayer;
import ir.renmeto.praytimed.Services.AzkarPlayer;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * The stop receivers cancel id 2, so changing this id without changing them leaves the
     * notification in place after a stop.
     */
    private static final int HELLO_ID = 2;
    private static final String TAG = "InAlarmReceiver";

    @SuppressWarnings("unused")
    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception below ends in the catch block, which shows a toast and logs. UpdateAlarms
        // in the finally block runs either way, so a failed event does not end the schedule.
        Manager manager = new Manager(context);
        try {
            Log.i(TAG,"onReceive: starting OnReceive.");
            // Runs before any string resource is read below, so the texts are fetched only after
            // the manager's language update.
            manager.UpdateLanguage(context);

            // These placeholder texts stay as they are when no branch below replaces them, for
            // example for an Azkar event whose message is not "ImamReza_a".
            CharSequence tickerText = "a";
            CharSequence contentTitle = "b";
            CharSequence contentText = "c";

            Intent notificationIntent = null;

            // Neither extra is null-checked. A missing alarm_type makes the first equals call
            // throw, which lands in the catch block, so nothing is played or shown.
            String message = intent.getStringExtra("alarm_message");
            String alarm_type = intent.getStringExtra("alarm_type");

            Log.i(TAG,"onReceive: message: " + message);
            Log.i(TAG,"onReceive: alarm_type: " + alarm_type);


            if(alarm_type.equals("Azan")){
                Log.i(TAG,"onReceive: On Azan Type");
                tickerText = context.getResources().getString(R.string.azan_times);
                // Takes the text after the first "!", so the message "x!Fajr!y" gives the title
                // "Fajr". A message with no "!", or with nothing after it, throws here and the
                // event drops to the catch block.
                contentTitle = message.split("!")[1];
                contentText = context.getResources().getString(R.string.stop_azan_play);
                Log.i(TAG,"onReceive: On Azan Type: tickerText=" + tickerText + "/" +
                        "contentTitle=" + contentTitle + "/" +
                        "contentText=" + contentText);
            }else if(alarm_type.equals("Alarm")){
                Log.i(TAG,"onReceive: On Alarm Type");
                tickerText = context.getResources().getString(R.string.azan_times_before);
                contentTitle = context.getResources().getString(R.string.azan_times_before);
                contentText = context.getResources().getString(R.string.pre_for_pray);
                Log.i(TAG,"onReceive: On Alarm Type: tickerText=" + tickerText + "/" +
                        "contentTitle=" + contentTitle + "/" +
                        "contentText=" + contentText);
            }else if(alarm_type.equals("Azkar")){
                Log.i(TAG,"onReceive: On Azkar Type");
                if(message.equals("ImamReza_a")){
                    tickerText = context.getResources().getString(R.string.azkar_imamrezaa_ed);
                    contentTitle = context.getResources().getString(R.string.azkar_imamrezaa_ed);
                    contentText = context.getResources().getString(R.string.azkar_imamrezaa_ed_summ);
                    Log.i(TAG,"onReceive: On Azkar Type: tickerText=" + tickerText + "/" +
                            "contentTitle=" + contentTitle + "/" +
                            "contentText=" + contentText);
                }
            }


            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

            int icon = R.drawable.iconnot;

            long when = System.currentTimeMillis();
            Log.i(TAG,"onReceive: NotificationManager on (when):" + when);

            // The timestamp is the time of handling, not the scheduled time of the event.
            Notification notification = new Notification(icon, tickerText, when);

            // The tap target is a broadcast to the stop receiver for this kind. For any other kind
            // it stays null.
            if(alarm_type.equals("Azan")){
                Log.i(TAG,"onReceive: On Azan Type");
                notificationIntent = new Intent(context, AzanStop.class);
                Log.i(TAG,"onReceive: On Azan Type: notificationIntent=AzanStop");
            }else if(alarm_type.equals("Alarm")){
                Log.i(TAG,"onReceive: On Alarm Type");
                notificationIntent = new Intent(context, AlarmStop.class);
                Log.i(TAG,"onReceive: On Alarm Type: notificationIntent=AlarmStop");
            }else if(alarm_type.equals("Azkar")){
                Log.i(TAG,"onReceive: On Azkar Type");
                notificationIntent = new Intent(context, AzkarStop.class);
                Log.i(TAG,"onReceive: On Azkar Type: notificationIntent=AzkarStop");
            }

            // The player service starts before the notification or dialog is built, so the sound
            // has already begun if showing them fails.
            if(alarm_type.equals("Azan")){
                Log.i(TAG,"onReceive: On Azan Type");
                context.startService(new Intent(context, AzanPlayer.class));
                Log.i(TAG,"onReceive: On Azan Type: context.startService=AzanPlayer");
            }else if(alarm_type.equals("Alarm")){
                Log.i(TAG,"onReceive: On Alarm Type");
                context.startService(new Intent(context, AlarmPlayer.class));
                Log.i(TAG,"onReceive: On Alarm Type: context.startService=AlarmPlayer");
            }
            else if(alarm_type.equals("Azkar")){
                Log.i(TAG,"onReceive: On Azkar Type");
                Intent AzkarIntent = new Intent(context, AzkarPlayer.class);
                Log.i(TAG,"onReceive: On Azkar Type/ " + message);
                context.startService(AzkarIntent);
                Log.i(TAG,"onReceive: On Azkar Type: context.startService=AzkarPlayer with message= " + message);
            }

            // This preference shares its key name with the intent extra but selects the display
            // style. "nothif", also the default when unset, posts a notification and "dialog"
            // opens AlarmDialog. Any other value shows neither, while the player service keeps
            // running.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            String alarmT = settings.getString("alarm_type", "nothif");
            Log.i(TAG,"alarmT= " + alarmT);
            if(alarmT.equals("nothif")){
                // Uses request code 0 and no flags. Tapping the notification sends
                // notificationIntent as a broadcast to the stop receiver chosen above.
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);
                notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
                mNotificationManager.notify(HELLO_ID, notification);
            }else if(alarmT.equals("dialog")){
                Intent alarm_dialog = new Intent(context, AlarmDialog.class);
                alarm_dialog.putExtra("contentTitle", contentTitle);
                alarm_dialog.putExtra("contentText", contentText);
                // Needed because the activity is started from a receiver context, not from an
                // activity.
                alarm_dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // pic_type mirrors the event kind and is left out for any kind other than the
                // three handled.
                if(alarm_type.equals("Azan")){
                    Log.i(TAG,"onReceive: On Azan Type");
                    alarm_dialog.putExtra("pic_type", "Azan");
                }else if(alarm_type.equals("Alarm")){
                    Log.i(TAG,"onReceive: On Alarm Type");
                    alarm_dialog.putExtra("pic_type", "Alarm");
                }else if(alarm_type.equals("Azkar")){
                    Log.i(TAG,"onReceive: On Azkar Type");
                    alarm_dialog.putExtra("pic_type", "Azkar");
                }
                Log.i(TAG,"Start AlarmDialog ...");
                context.startActivity(alarm_dialog);
            }
        } catch (Exception e) {

            Toast.makeText(context, "Error! Please send log files to support@mail.example", Toast.LENGTH_SHORT).show();
            Log.i(TAG, "There was an error somewhere, but we still received an azan or alarm");
            e.printStackTrace();
        } finally {
            // The next event is scheduled after this one has been handled, or has failed.
            manager.UpdateAlarms(context);
        }
    }
}
