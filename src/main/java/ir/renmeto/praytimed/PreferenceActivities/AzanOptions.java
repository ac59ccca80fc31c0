/*
 * Shows the azan settings screen from the azan_options XML resource; Manager.UpdateLanguage runs
 * on this activity before any preference is inflated.
 */
package ir.renmeto.praytimed.PreferenceActivities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.R;

@SuppressWarnings("deprecation")
public class AzanOptions extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Manager manager = new Manager(getApplicationContext());
		manager.UpdateLanguage(this);
		addPreferencesFromResource(R.xml.azan_options);
	}

}
