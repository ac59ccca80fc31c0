/*
 * Service that plays the bundled s_hazrat recording once and ends when it finishes or a phone call
 * arrives. onCreate registers the call listener and prepares the player, and onStart plays it.
 * Completion, a ringing call or an answered call calls stopSelf. onDestroy then unregisters the
 * listener and stops and releases the player.
 */
package ir.renmeto.praytimed.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import ir.renmeto.praytimed.R;

public class AzkarPlayer extends Service implements MediaPlayer.OnCompletionListener {

	private static final String TAG = "InAzkarPlayer";

	/**
	 * Valid from onCreate until onDestroy; the listener and every lifecycle method use it.
	 */
	private MediaPlayer player;

	/**
	 * Returning null means the service can be started but not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(" ibinder ", "");
		return null;
	}

	private PhoneStateListener mPhoneListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i(TAG,
						"PhoneStateListener: CALL_STATE_IDLE, Azkar Player.");
				break;
			// A call stops playback and the service for good, so the next start makes a new
			// player. Going idle again only logs and does not restart it.
			case TelephonyManager.CALL_STATE_RINGING:
				player.stop();
				stopSelf();
				Log.i(TAG,
						"PhoneStateListener: CALL_STATE_RINGING, Azkar Player Stop.");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				player.stop();
				stopSelf();
				Log.i(TAG,
						"PhoneStateListener: CALL_STATE_OFFHOOK, Azkar Player Stop.");
				break;
			default:
				Log.d(TAG, "PhoneStateListener: Unknown phone state= " + state);
			}
		}
	};

	public void onCreate() {
		Log.i(TAG, "onCreate");

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		Log.i(TAG, "onCreate: mPhoneListener");

		// Always the bundled clip; unlike the other players, no preference chooses the audio here.
		player = MediaPlayer.create(this, R.raw.s_hazrat);
		Log.i(TAG, "onCreate: MediaPlayer create s_hazrat");
		player.setLooping(false); // Set looping
		Log.i(TAG, "onCreate: MediaPlayer setLooping false");
		player.setOnCompletionListener(this);
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		player.stop();
		player.release();
		Log.i(TAG, "onDestroy: Azkar Player Stop.");
	}

	/**
	 * Older start callback, run for each start request by the default onStartCommand; a repeat
	 * request while the clip is playing leaves playback going.
	 */
	public void onStart(Intent intent, int startid) {
		Log.i(TAG, "onStart");
		player.start();
		Log.i(TAG, "onStart: Azkar Player Start.");
	}

	/**
	 * Looping is off, so this fires once at the end of the clip and ends the service.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		this.stopSelf();
	}
}
