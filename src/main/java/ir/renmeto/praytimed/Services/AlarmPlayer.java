/*
 * Background service that plays one alarm clip and ends when the clip finishes or a call comes in.
 * onCreate picks the clip from the alarm_sound preference and registers for call-state changes.
 * Each start request plays the prepared player. Completion, a ringing call or an answered call
 * calls stopSelf, and onDestroy stops listening and releases the player. The player field is
 * shared by the listener and the lifecycle methods and is valid from onCreate until onDestroy.
 */
package ir.renmeto.praytimed.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import ir.renmeto.praytimed.R;

public class AlarmPlayer extends Service implements MediaPlayer.OnCompletionListener {
    
    private static final String TAG = "InAlarmPlayer";
    
    /**
     * Created in onCreate and released in onDestroy; a released player cannot be reused, so each
     * service instance owns one.
     */
    private MediaPlayer player;

    /**
     * Returning null means the service can be started but not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.w(" ibinder ", "");
        return null;
    }
    
    private PhoneStateListener mPhoneListener = new PhoneStateListener() {
        
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "PhoneStateListener: CALL_STATE_IDLE, Alarm Player.");
                    break;
                // A ringing or answered call stops the alarm and the service, so the next start
                // makes a new player. Unlike a pause, nothing resumes when the call ends; going
                // idle only logs.
                case TelephonyManager.CALL_STATE_RINGING:
                    player.stop();
                    stopSelf();
                    Log.i(TAG, "PhoneStateListener: CALL_STATE_RINGING, Alarm Player Stop.");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    player.stop();
                    stopSelf();
                    Log.i(TAG, "PhoneStateListener: CALL_STATE_OFFHOOK, Alarm Player Stop.");
                    break;
                default:
                    Log.d(TAG, "PhoneStateListener: Unknown phone state= " + state);
            }
        }
    };

    public void onCreate() {
        Log.i(TAG, "onCreate");

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes reach mPhoneListener above until onDestroy stops listening.
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        Log.i(TAG, "onCreate: mPhoneListener");
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Only the exact value "alarm2", which is also the default when the key is unset, selects
        // alarm2; any other stored value plays alarm1.
        String choice = settings.getString("alarm_sound", "alarm2");
        Log.i(TAG, "onCreate: alarm_sound: " + choice);
        if (choice.equals("alarm2")) {
            player = MediaPlayer.create(this, R.raw.alarm2);
            Log.i(TAG, "onCreate: MediaPlayer create alarm2");
        } else {
            player = MediaPlayer.create(this, R.raw.alarm1);
            Log.i(TAG, "onCreate: MediaPlayer create alarm1");
        }
        player.setLooping(false); // Set looping
        Log.i(TAG, "onCreate: MediaPlayer setLooping false");
        player.setOnCompletionListener(this);
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        player.stop();
        player.release();
        Log.i(TAG, "onDestroy: Alarm Player Stop.");
    }

    /**
     * Older start callback, which the default onStartCommand still invokes for each start request.
     */
    public void onStart(Intent intent, int startid) {
        Log.i(TAG, "onStart");
        player.start();
        Log.i(TAG, "onStart: Alarm Player Start.");
    }

    /**
     * Looping is off, so this runs once at the natural end of the clip; stopSelf then leads to
     * onDestroy, which releases the player.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        stopSelf();
    }
}
