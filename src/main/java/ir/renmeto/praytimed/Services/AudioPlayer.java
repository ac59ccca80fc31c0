/*
 * Service that plays the audio chosen by the customaudio preference once. It has no call handling
 * or completion callback, so it does not stop itself when playback ends and runs until stopped
 * from outside. A static instance reference, set on each start and cleared in onDestroy, lets
 * other code ask through isInstanceCreated whether playback was started and the service not yet
 * destroyed.
 */
package ir.renmeto.praytimed.Services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import ir.renmeto.praytimed.R;

public class AudioPlayer extends Service {
    
    private static final String TAG = "InAudioPlayer";
    
    /**
     * Set in onStart rather than onCreate, so it stays null between creation and the first start
     * request.
     */
    private static AudioPlayer instance = null;
    public static boolean isInstanceCreated() {
        Log.i(TAG,"isInstanceCreated:"+ instance);
       return instance != null;
    }
    
    private MediaPlayer aplayer;
    
    @Override
    public IBinder onBind(Intent arg0) {
        Log.i(TAG, " ibinder ");
        return null;
    }
    
    public void onCreate() {
        Log.i(TAG, "onCreate");
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // The default "az6" applies when the key is unset, which selects the bundled clip.
        String custom_audio = settings.getString("customaudio", "az6");
        Log.i(TAG, "onCreate: custom_audio= "+ custom_audio );
        if (custom_audio.equals("az6")) {
            aplayer = MediaPlayer.create(this, R.raw.az6);
            Log.i(TAG, "onCreate: az6 created.");
        } else {
            // Any value other than "az6" is taken as a file name under the TimeFG folder on
            // external storage; when that file is missing or unreadable, the bundled one plays.
            Uri myUri1 = Uri.parse(Environment.getExternalStorageDirectory() + "/TimeFG/" + custom_audio);
            aplayer = MediaPlayer.create(this, myUri1);
            Log.i(TAG, "onCreate: else created.");
        }
        // Covers either branch, since MediaPlayer.create returns null when it cannot prepare the
        // source.
        if (aplayer == null)
            aplayer = MediaPlayer.create(this, R.raw.az6);
        aplayer.setLooping(false); // Set looping
        Log.i(TAG, "onCreate: Set looping false.");
    }
    
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Cleared before the player is released, so isInstanceCreated reports false from here on.
        instance = null;
        aplayer.stop();
        aplayer.release();
        Log.i(TAG, "onDestroy: Set player stop.");
    }
    
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "onStart");
        instance = this;
        aplayer.start();
        Log.i(TAG, "onDestroy: Set player start.");
    }
}
