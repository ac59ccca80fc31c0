/*
 * Main settings screen. It inflates the options XML, shows each list preference's current entry as
 * its summary, and turns clicks on certain keys into navigation to other screens. Summaries are
 * set for the whole tree once in onCreate and then kept current by the shared-preference listener
 * registered there and removed in onDestroy. A change to the langs key restarts the activity, so
 * the screen is rebuilt after UpdateLanguage runs again.
 */
package ir.renmeto.praytimed.PreferenceActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import ir.renmeto.praytimed.Activities.AzanSelector;
import ir.renmeto.praytimed.Activities.CitySelector;
import ir.renmeto.praytimed.Activities.FirstStart;
import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.R;

@SuppressWarnings("deprecation")
public class Preferences extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Dispatches on the clicked preference's key; keys not listed do nothing. True is returned for
	 * every click, marking it handled.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		// Finishing before starting FirstStart leaves this screen off the back stack, so going
		// back from FirstStart does not return here.
		if (preference.getKey().equals("first_run")) {
			finish();
			startActivity(new Intent(Preferences.this, FirstStart.class));
		} else if (preference.getKey().equals("alarm_options")) {
			startActivity(new Intent(Preferences.this, AlarmOptions.class));
		} else if (preference.getKey().equals("azan_select")) {
			// The version name drives the demo check. If the package lookup fails, the default "1"
			// is kept and the selector opens.
			String app_ver = "1";
			try {
				app_ver = this.getPackageManager().getPackageInfo(
						this.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (app_ver.equals("demo")) {
				Toast.makeText(Preferences.this,
						getResources().getString(R.string.buy), 6000).show();
			} else {
				startActivity(new Intent(Preferences.this, AzanSelector.class));
			}
		} else if (preference.getKey().equals("azan_options")) {
			startActivity(new Intent(Preferences.this, AzanOptions.class));
		} else if (preference.getKey().equals("city_select")) {
			startActivity(new Intent(Preferences.this, CitySelector.class));
		} else if (preference.getKey().equals("ver")) {
			Toast.makeText(Preferences.this,
					getResources().getString(R.string.app_name),
					Toast.LENGTH_SHORT).show();
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Manager manager = new Manager(getApplicationContext());
		manager.UpdateLanguage(this);
		addPreferencesFromResource(R.xml.options);
		initSummaries(getPreferenceScreen());
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Walks the tree depth-first. Groups such as categories are entered recursively, and only leaf
	 * preferences get a summary.
	 */
	private void initSummaries(PreferenceGroup p) {
		for (int i = 0; i < p.getPreferenceCount(); i++) {
			Preference pref = p.getPreference(i);
			if (pref instanceof PreferenceGroup) {
				initSummaries((PreferenceGroup) pref);
			} else {
				setSummary(pref);
			}
		}
	}

	/**
	 * Only list preferences change. The summary becomes the label of the stored value, or null
	 * when that value matches no entry; other types keep their XML summary.
	 */
	private void setSummary(Preference pref) {
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// findPreference gives null for a key not on this screen, and setSummary then does
		// nothing, since null is not a ListPreference.
		Preference pref = findPreference(key);
		setSummary(pref);
		if (key.equals("langs")) {
			restartActivity();
		}
	}

	/**
	 * Relaunches with the same intent and finishes this instance, so onCreate runs afresh and
	 * applies the language again; the old instance's onDestroy unregisters its listener.
	 */
	private void restartActivity() {
		Log.d("lll", "Restart activity " + this);
		Intent intent = getIntent();
		startActivity(intent);
		finish();
	}
}
