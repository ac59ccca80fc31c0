/*
 * Service that plays the azan once and pauses it around phone calls. onCreate registers for
 * call-state changes and prepares the player from the custom_azan preference. A start request
 * plays it, a ringing or answered call pauses it, and the return to idle resumes it. When the clip
 * finishes, the service stops itself, and onDestroy unregisters the listener and releases the
 * player.
 */
package ir.renmeto.praytimed.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import ir.renmeto.praytimed.R;

public class AzanPlayer extends Service implements MediaPlayer.OnCompletionListener {

	private static final String TAG = "InAzanPlayer";
	
	/**
	 * Shared by the call listener and the lifecycle methods. Pause keeps the position, so after a
	 * call the azan resumes where it stopped rather than from the start.
	 */
	private MediaPlayer player;
    
	/**
	 * Returning null means the service can be started but not bound.
	 */
	@Override
    public IBinder onBind(Intent arg0) {
        Log.w(" ibinder ", "");
        return null;
    }
    
    private PhoneStateListener mPhoneListener = new PhoneStateListener() {
    	
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				player.start();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				player.pause();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				player.pause();
				break;
			default:
				Log.d(TAG, "Unknown phone state=" + state);
			}
		}
	};
    
    public void onCreate() {
        Log.w(TAG, "onCreate");
        
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        // The azan chosen in AzanSelector. "az6" is the bundled recording. Any other value is a
        // file name under TimeFG on external storage; when that file is missing or unreadable,
        // the bundled recording plays.
        String custom_audio = settings.getString("custom_azan", "az6");
        Log.i(TAG, custom_audio);
        if (custom_audio.equals("az6")) {
            player = MediaPlayer.create(this, R.raw.az6);
        } else {
            Uri myUri1 = Uri.parse(Environment.getExternalStorageDirectory()
                    + "/TimeFG/" + custom_audio);
            player = MediaPlayer.create(this, myUri1);
        }
        // Covers either branch, since MediaPlayer.create returns null when it cannot prepare the
        // source.
        if (player == null)
            player = MediaPlayer.create(this, R.raw.az6);
        player.setLooping(false); // Set looping
        player.setOnCompletionListener(this);
    }
    
    /**
     * Listening stops before the release, so the listener no longer drives the released player.
     */
    public void onDestroy() {
        Log.w(TAG, "onDestroy");
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        player.stop();
        player.release();
    }
    
    
    public void onStart(Intent intent, int startid) {
        Log.d(TAG, "onStart");
        player.start();
    }

	/**
	 * Reached only at the natural end, since looping is off. A paused player does not complete, so
	 * during a long call the service stays alive until idle resumes it.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		stopSelf();
	}
}
