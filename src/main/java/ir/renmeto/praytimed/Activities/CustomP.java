/*
 * Looks up a typed place name with the Google geocoding web service and lets the user save it as
 * the current city. button1 runs MyTask, which shows progress, fetches and parses the JSON off the
 * main thread through getLocationInfo, then writes the typed name, latitude and longitude into
 * textView1 to textView3. button2 reads those three views back and saves them to the Preference as
 * the city name and a "latitude,longitude" coordinate, but only when the last lookup set seted.
 */
package ir.renmeto.praytimed.Activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.Manager.Preference;
import ir.renmeto.praytimed.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomP extends SherlockActivity {
	private static final String TAG = "InCustomP";
	private EditText et;
	/**
	 * Show the place name, latitude and longitude. button2 reads the saved values from these views
	 * rather than from fields.
	 */
	private TextView tx1, tx2, tx3;
	/**
	 * Cleared when a lookup starts and set when it finds a place. button2 saves nothing while it
	 * is false.
	 */
	private boolean seted;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Make active Progress bar in Actionbar */
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// Localization
		Manager manager = new Manager(getApplicationContext());
		manager.UpdateLanguage(this);
		setContentView(R.layout.custom_place);

		Button bt2 = (Button) findViewById(R.id.button2);

		bt2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				try {
					tx1 = (TextView) findViewById(R.id.textView1);
					tx2 = (TextView) findViewById(R.id.textView2);
					tx3 = (TextView) findViewById(R.id.textView3);
				// The coordinate is stored latitude first, matching the order MyTask writes into
				// tx2 and tx3; for example, "35.7" and "51.4" become "35.7,51.4".
				if (seted){
					// Instance of Preference
					Manager manager = new Manager(getApplicationContext());
					Preference preference = manager.getPreference();
					// set city name into settings and show it to user
					preference.setCityName(tx1.getText().toString());
					preference.setCityCordinate(tx2.getText().toString() + ","
							+ tx3.getText().toString());
					Toast.makeText(CustomP.this,
							getResources().getString(R.string.new_set),
							Toast.LENGTH_LONG).show();
				}} catch (Exception e) {
					// Any failure while saving shows a toast, logs the message and closes the
					// screen.
					Toast.makeText(CustomP.this, "Error!", Toast.LENGTH_LONG).show();
					Log.i(TAG, "Error: " + e.getMessage());
					finish();
					

				}

			}
		});

		Button bt1 = (Button) findViewById(R.id.button1);

		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyTask myTask = new MyTask();
				myTask.execute();

			}
		});
	}

	/**
	 * Sends the URL-encoded address as a POST to the geocoding endpoint and reads the reply one
	 * byte at a time, appending each byte as one char. Network and protocol errors are swallowed,
	 * leaving whatever text was read before the error. If that text does not parse as JSON, the
	 * empty object created first is returned, so callers get an object, not null.
	 */
	public static JSONObject getLocationInfo(String address) {

		StringBuilder stringBuilder = new StringBuilder();
		try {

			address = URLEncoder.encode(address, "UTF-8");

			HttpPost httppost = new HttpPost(
					"http://maps.google.com/maps/api/geocode/json?address="
							+ address + "&sensor=false");
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			stringBuilder = new StringBuilder();

			response = client.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
			stream.close();
			client.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return jsonObject;
	}

	/* Thread and progressbar */
	private class MyTask extends AsyncTask<Void, Void, Void> {

		String txt2;
		String txt3;
		/**
		 * Read once when the task is built on the main thread; it is the success message shown in
		 * onPostExecute.
		 */
		String txt1 = getString(R.string.loading_OK);

		@Override
		protected void onPreExecute() {
			// Cleared before each lookup so that a failed lookup cannot leave an earlier success
			// letting button2 save.
			seted = false;
			/*Places for progress bar*/
			/* opening ActionaView(image of progress bar) */
			setSupportProgressBarIndeterminateVisibility(true);

			progressDialog = ProgressDialog.show(
					CustomP.this,
					getResources().getString(R.string.loading_title),
					getResources().getString(R.string.loading), true);

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			et = (EditText) findViewById(R.id.editText1);
			Log.i(TAG, "OK1");
			final JSONObject p = getLocationInfo(et.getText().toString());
			Log.i(TAG, "OK2");
			// Defaults of 0 mean a lookup with no usable result shows "0.0" for both values;
			// seted stays false, so button2 does not save them.
			Double lon = new Double(0);
			Double lat = new Double(0);
			Log.i(TAG, "OK3");
			try {
				Log.i(TAG, "OK4");
				// Only the first result is used, taking lng and lat from
				// results[0].geometry.location. A missing key, an empty results array, or the
				// empty object from getLocationInfo throws here, so seted = true is skipped.
				lon = ((JSONArray) p.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lng");
				Log.i(TAG, "OK5");
				lat = ((JSONArray) p.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lat");
				Log.i(TAG, "OK6");
				seted = true;
			} catch (Exception e) {
				Log.i(TAG, "OK7");
				e.printStackTrace();
				Log.i(TAG, "OK8");

			}
			Log.i(TAG, "OK9");
			// txt2 holds latitude and txt3 longitude, so the toast and tx2 and tx3 both show
			// latitude first.
			txt2 = String.valueOf(lat);
			txt3 = String.valueOf(lon);

			Log.i(TAG, "city: " + p);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setSupportProgressBarIndeterminateVisibility(false);
			progressDialog.dismiss();
			/* Show the found coordinates */
			Toast.makeText(getBaseContext(), txt2 + " , " + txt3, Toast.LENGTH_SHORT).show();
			Log.i(TAG, "OK10");
			et = (EditText) findViewById(R.id.editText1);
			tx1 = (TextView) findViewById(R.id.textView1);
			tx2 = (TextView) findViewById(R.id.textView2);
			tx3 = (TextView) findViewById(R.id.textView3);

			// textView1 gets the query as typed, not a name from the reply, so the saved city name
			// is the user's own text.
			tx1.setText(et.getText().toString());
			tx2.setText(txt2);
			tx3.setText(txt3);

			Toast.makeText(CustomP.this, seted ? txt1 : "Error!", Toast.LENGTH_LONG).show();
			

		}

	}
	

}
