/*
 * Preview screen for the selected adhan. On opening it copies custom_azan (default "az6") into
 * customaudio, starts AudioPlayer, and applies the music-stream volume saved under CurVol, or the
 * stream's maximum when none is saved. The button then toggles AudioPlayer, and its label names
 * the next action. The slider sets the music volume and saves it, so the next opening starts at
 * the same level.
 */
package ir.renmeto.praytimed.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.actionbarsherlock.app.SherlockActivity;

import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.AudioPlayer;

public class AzanTest extends SherlockActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	
	private Button stopplay; 
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		Manager manager = new Manager(getApplicationContext());
    	manager.UpdateLanguage(this);
		
		setContentView(R.layout.azan_sound_select);
		
		stopplay = (Button) findViewById(R.id.button1);
		stopplay.setOnClickListener(this);		

		final SharedPreferences       settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		final SharedPreferences.Editor editor  = settings.edit();

		String customazan = settings.getString("custom_azan", "az6");

		Log.i("customazan in AzanTest:",customazan);

		// customaudio is the same key that AzanSelector's play button writes before it starts
		// AudioPlayer. Here it receives the current selection.
		editor.putString("customaudio", customazan);

		editor.commit();

        startService(new Intent(AzanTest.this, AudioPlayer.class));
        
        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
        int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
        // The saved volume is applied to the stream first. The slider's range is then set to
        // 0..maxVolume, which matches the stream's own range.
        int CurVolume = settings.getInt("CurVol", maxVolume);
        
        amanager.setStreamVolume(AudioManager.STREAM_MUSIC, CurVolume, 0);
        
        SeekBar vol_set = (SeekBar) findViewById(R.id.volume_slider);
        vol_set.setOnSeekBarChangeListener(this);

        vol_set.setMax(maxVolume);
        // If this changes the progress, onProgressChanged fires and writes the same volume back to
        // the stream and to CurVol.
        vol_set.setProgress(CurVolume);

	}
	
	public void onClick(View v) {

		if (v.getId() == R.id.button1){

			// If the player is running, it is stopped and the label offers a test. Otherwise
			// playback starts and the label offers stop.
			if (AudioPlayer.isInstanceCreated()) {
				stopService(new Intent(AzanTest.this, AudioPlayer.class));
				stopplay.setText(getResources().getString(R.string.azan_test));	
			} 
			else {
				startService(new Intent(AzanTest.this, AudioPlayer.class));
				stopplay.setText(getResources().getString(R.string.stop_azan_play));
			}			
		}
	}
	
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
    	Boolean res;     	
    	
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:  
					// Back stops a running player, closes the screen and consumes the press.
					if (AudioPlayer.isInstanceCreated()) {
						stopService(new Intent(AzanTest.this, AudioPlayer.class));
						stopplay.setText(getResources().getString(R.string.stop_azan_play));
					}					  
					super.finish();
					res = true;
					break;	
    		    default:
    		    	res = super.onKeyDown(keyCode, event);
    		    	break;
    		}
    	} 
    	else res = super.onKeyDown(keyCode, event);
    	
    	return res;
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		final SharedPreferences       settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		final SharedPreferences.Editor editor  = settings.edit();

		final AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// fromUser is not checked, so drags and setProgress both set the stream volume, and each
		// change is committed to CurVol at once.
		amanager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);

		editor.putInt("CurVol", seekBar.getProgress());

		editor.commit();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
