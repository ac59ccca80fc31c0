/*
 * Lets the user store their own coordinates, filled in from GPS fixes or typed by hand. A
 * LocationListener registered in onCreate writes each fix into the two edit boxes until onDestroy
 * removes it. The save button range-checks both boxes. It then writes the pair as
 * "latitude,longitude" under the city key of the default SharedPreferences, with a fixed string
 * under cityName.
 */
package ir.renmeto.praytimed.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import ir.renmeto.praytimed.R;

/*Find (MY X, Y) By GPS and save it into our Application Preference
* */
public class MyPlaceGPS extends SherlockActivity {
	private EditText lati, longi;
	/* GPS updates go to mlocListener until the screen is destroyed */
	private LocationManager mlocManager;
	private LocationListener mlocListener;
	private final static String TAG = "InMyPlaceGPS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_place);

		mlocManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		mlocListener = new MyLocationListener();
		// A minimum time and distance of 0 request every GPS update, so each new fix overwrites
		// whatever the user typed in the boxes.
		mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
				mlocListener);

	
		/* Save MyPlace(update our editText ones) */
		Button save_but = (Button) findViewById(R.id.button1);
		
		save_but.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					lati = (EditText) findViewById(R.id.editText1);
					longi = (EditText) findViewById(R.id.editText2);
					/* Check versus null */
					Boolean z1 = lati.getText().toString().equals(null) ? false
							: true;
					
					Boolean z2 = longi.getText().toString().equals(null) ? false
							: true;
					// The bounds are exclusive. A latitude of exactly ±90, or a longitude of
					// exactly ±180, saves nothing and shows no message.
					if (z1 & z2) {
						/* Check Range of X:[-90,90] / Y:[-180,180] */
						Boolean x1 = (Double.valueOf(lati.getText().toString()) < 90) ? true
								: false;
						// Each step ANDs the running result with one bound and parses the text
						// again, so x1 is true only when all four checks pass; for example,
						// latitude 35.7 and longitude 51.4 pass.
						x1 = x1
								& ((Double.valueOf(lati.getText().toString())) > -90) ? true
								: false;
						x1 = x1
								& ((Double.valueOf(longi.getText().toString())) > -180) ? true
								: false;
						x1 = x1
								& ((Double.valueOf(longi.getText().toString())) < 180) ? true
								: false;
						if (x1) {
							SharedPreferences settings = PreferenceManager
									.getDefaultSharedPreferences(getBaseContext());
							SharedPreferences.Editor editor = settings.edit();

							// cityName gets the fixed cp_ok string rather than a place name, while
							// city gets the coordinate pair, latitude first, such as "35.7,51.4".
							editor.putString("cityName",
							getResources().getString(R.string.cp_ok));
						
							editor.putString(
									"city",
									lati.getText().toString() + ","
											+ longi.getText().toString());
							// Confirm your change
							editor.commit();
							// Shown only after commit has written the values.
							Toast.makeText(MyPlaceGPS.this,
									getResources().getString(R.string.new_set),
									Toast.LENGTH_LONG).show();
						}

					}
				} catch (Exception e) {

					// Failures, such as non-numeric input, save nothing and show "Error!".
					Log.i(TAG, " "+ e.getMessage());
					Toast.makeText(MyPlaceGPS.this, "Error!", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener added in onCreate so GPS updates stop when the screen is
		// destroyed.
		mlocManager.removeUpdates(mlocListener);
		super.onDestroy();
	}

	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {

			// Update EditTexts once again
			lati = (EditText) findViewById(R.id.editText1);
			longi = (EditText) findViewById(R.id.editText2);

			lati.setText(String.valueOf(loc.getLatitude()));
			longi.setText(String.valueOf(loc.getLongitude()));

			String Text = "Your current location is: " + "Latitud = "
					+ loc.getLatitude() + "Longitud = " + loc.getLongitude();

			Toast.makeText(getApplicationContext(), Text, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onProviderDisabled(String arg0) {

			Toast.makeText(getApplicationContext(), "Gps Disabled!",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onProviderEnabled(String arg0) {
			Toast.makeText(getApplicationContext(), "Gps Enabled!",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

		}

	}

}
