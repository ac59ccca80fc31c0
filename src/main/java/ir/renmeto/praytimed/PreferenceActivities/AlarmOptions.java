/*
 * Shows the alarm settings screen, with every entry inflated from the alarm_options XML resource;
 * the preference framework saves edits to shared preferences, so this activity keeps no state.
 */
package ir.renmeto.praytimed.PreferenceActivities;

import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import ir.renmeto.praytimed.R;

@SuppressWarnings("deprecation")
public class AlarmOptions extends SherlockPreferenceActivity {

	private static final String TAG = "InAlarmOptions";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		addPreferencesFromResource(R.xml.alarm_options);
	}

}
