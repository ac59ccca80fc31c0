/*
 * Shows a list pairing the names from the Oghat string array with the times from
 * Manager.getAllPrayTimes, under a button with the Iranian date and the chosen city. On creation
 * it refreshes alarms and starts a Timer. Once a minute, on the main thread, that Timer asks
 * Manager.computeNearestTime for two 1-based positions and redraws the list so those rows turn red
 * and green. onResume sends the user to ShowTime and closes this screen unless the intent action
 * is still "Already created", which onCreate sets and the place and settings menu items overwrite.
 */
package ir.renmeto.praytimed.Activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.Manager.Preference;
import ir.renmeto.praytimed.PreferenceActivities.Preferences;
import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.CalendarConversion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/*   * Main Class contain ListView of pray times and remaining time */
public class Main extends SherlockListActivity {

	private static final String TAG = "In Main ";

	protected String resid = " ";
	private ArrayAdapter<String> adapter = null;
	/**
	 * 1-based list positions of the rows colored red and green. They stay 0 until the first
	 * update, and 0 matches no row.
	 */
	private int ghabli, badi; 
	
	private ArrayList<String> array_sort1 = new ArrayList<String>();
	/* Refreshes the highlighted times until the screen is destroyed */
	private Timer myTimer;
	/* Text of title of pray times items */
	protected String[] items1; 

	/* Opens the preferences screen */
	@SuppressWarnings("unused")
	public void onFirstStart() {
		Intent i = new Intent(this, Preferences.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume");
		String action = this.getIntent().getAction();
		// Any other action, including the ones set before opening CitySelector or Preferences,
		// starts ShowTime and finishes this activity.
		if (action == null || !action.equals("Already created")) {
			Log.v(TAG, "Force restart");
			Intent myIntent = new Intent(this, ShowTime.class);
			startActivity(myIntent);
			finish();
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Mark the intent so onResume does not force a restart
		this.getIntent().setAction("Already created");

		Manager man = new Manager(getApplicationContext());
		Preference pref = man.getPreference();

		man.UpdateAlarms(Main.this);
		setContentView(R.layout.main);
		
		// Start converting miladi to shamsi

		CalendarConversion Shamsi = new CalendarConversion();
		
		// View for show date
		Button citynt = (Button) findViewById(R.id.dateView);
		

		Typeface font1 = Typeface.createFromAsset(getAssets(), "BF.ttf");
		citynt.setTypeface(font1);

		citynt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent ShowTime_intent = new Intent(
						Main.this, ShowTime.class);
				finish();
				startActivity(ShowTime_intent);
			}
		});
		 // cal2 is read only here, so the year, month and day passed on every later tick stay
		 // those of the creation time. Calendar.MONTH is zero-based, so January is passed as 0.
		 final Calendar cal2 = Calendar.getInstance();
		 cal2.setTimeInMillis(System.currentTimeMillis());
		
		citynt.setText(Shamsi.getIranianDate() + "\n" + "\n"
				+ String.format(getResources().getString(R.string.desc_city), pref.getCityName()));
		/* in the Case of PlaceHolder ListViw items: */

		String[] oghat = getResources().getStringArray(R.array.Oghat);
		
		// The adapter's row count is the length of Oghat, so getAllPrayTimes must return at least
		// that many entries or getView fails on a missing index.
		for (int i = 0; i < oghat.length; i++) {
			array_sort1.add(oghat[i]);

		}

		items1 = array_sort1.toArray(new String[array_sort1.size()]);

		try {
			updateRemainingTime(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	
		// Refresh the highlighted times every minute
		myTimer = new Timer();
		final Handler handler = new Handler();
		TimerTask scanTask = new TimerTask() {
			public void run() {
				// TimerTask.run executes on the timer's own thread, so the update is posted to the
				// Handler created on the main thread, where touching the ListView is allowed.
				handler.post(new Runnable() {
				
					public void run() {
						try {
							updateRemainingTime(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE));
						} catch (IOException e) {
						}
					}
				});
			}
			
		};
		// Runs immediately, then every 60000 ms until onDestroy cancels the timer.
		myTimer.schedule(scanTask, 0, 60000);

		adapter = new MyAdapter(this, android.R.layout.simple_list_item_1,
				R.id.textView1, items1, man.getAllPrayTimes());

		setListAdapter(adapter);
	}

	public void updateRemainingTime(int Y, int T, int Day) throws IOException {
		Calendar calendar = Calendar.getInstance();
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		int hrs = calendar.get(Calendar.HOUR_OF_DAY);
		// computeNearestTime is called twice with the same arguments. Elements 0 and 2 of its
		// result are parsed as 1-based positions, so a non-numeric element throws
		// NumberFormatException out of this method.
		ghabli = Integer.parseInt(Manager.computeNearestTime(getApplicationContext(), hrs, min, sec, Y, T, Day)[0]);
		badi = Integer.parseInt(Manager.computeNearestTime(getApplicationContext(), hrs, min, sec, Y, T, Day)[2]);
		// Makes every row call getView again so the new ghabli and badi colors show.
		getListView().invalidateViews();
	}
	
	@Override
	protected void onDestroy() {
		myTimer.cancel();
		super.onDestroy();
	}

	/* menu setup */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu, menu);
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/*This Section add if for each item*/
		
		if (item.getItemId() == (R.id.item_exit)) {
			/*Cancel Alarms if user going exit */
			Manager man = new Manager(getApplicationContext());
			// Exit cancels the alarms and all of this app's notifications before finishing.
			man.CancelAllAlarms(Main.this);
			/*Clear Notification*/
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = 
					(NotificationManager) getSystemService(ns);
			mNotificationManager.cancelAll();
			finish();
		} else if (item.getItemId() == (R.id.item_help)) {
			startActivity(new Intent(this, Help.class));
		} else if (item.getItemId() == (R.id.item_qibla)) {
			Intent intent2 = new Intent(this, Qiblah.class);
			intent2.putExtra("Aval", "S");
			startActivity(intent2);
		} else if (item.getItemId() == (R.id.item_about)) {
			startActivity(new Intent(this, About.class));
		} else if (item.getItemId() == (R.id.item_place)) {
			// Changing the action makes onResume redirect to ShowTime when this activity comes
			// back to the front.
			getIntent().setAction("CitySelector created");
			startActivityForResult(new Intent(this, CitySelector.class), 0); // for send to another class and get back the result
		} else if (item.getItemId() == (R.id.item_settings)) {
			getIntent().setAction("Preferences created");
			/*request_code : Update alarms*/
			startActivityForResult(new Intent(this, Preferences.class), 1);

		}

		return super.onOptionsItemSelected(item);

	}

	/* Adapter for ListView */
	private class MyAdapter extends ArrayAdapter<String> {
		private String[] strings2;// Contain Pray Times

		private final String[] strings1; // Contain Name of pray times

		public MyAdapter(Context context, int resource, int textViewResourceId,
				String[] strings1, String[] strings2) {

			super(context, resource, textViewResourceId, strings1);
			this.strings1 = strings1;

			this.strings2 = strings2;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View row = inflater.inflate(R.layout.main_items, parent,
					false);
			String[] itemstitr = strings1;
			String[] itemsnom = strings2;

			TextView tv = (TextView) row.findViewById(R.id.textView1);
			TextView tvno = (TextView) row.findViewById(R.id.textView2);
			tv.setText(itemstitr[position]);
			tvno.setText(itemsnom[position]);
			
			/* Set fonts asset in my program */
			Typeface font1 = Typeface.createFromAsset(getAssets(), "BFR.ttf");
			tvno.setTypeface(font1);
			tv.setTypeface(font1);

			// Colors are applied in order, so if both positions name the same row it ends up
			// green. Rows are freshly inflated on each call, so rows not matched keep the layout's
			// default color.
			if (position+1 == ghabli) {
				tv.setTextColor(Color.RED);
				tvno.setTextColor(Color.RED);
			}
			if (position+1 == badi) {
				tv.setTextColor(Color.rgb(39, 151, 12));
				tvno.setTextColor(Color.rgb(39, 151, 12));
				
			}
			return row;
		}

	}
}
