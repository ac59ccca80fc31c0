/*
 * Shows a searchable list of city names from the City string array, each paired by index with an
 * entry of the LongLat array. Tapping a city saves its name and coordinate through the Manager's
 * Preference, then closes the screen. Two buttons open MyPlaceGPS and CustomP instead. Each
 * keystroke in the search box rebuilds filtered parallel arrays and a fresh adapter, and
 * onListItemClick uses the issearcha flag to decide whether the tapped position indexes the
 * filtered arrays or the full ones.
 */
package ir.renmeto.praytimed.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;

import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.Manager.Preference;
import ir.renmeto.praytimed.R;

import java.util.ArrayList;

public class CitySelector extends SherlockListActivity {

	/**
	 * cities and cordins are parallel, so cordins[i] is the coordinate of cities[i]. citiess and
	 * cordinss are the filtered copies built by the search and keep the same pairing.
	 */
	private String[] cities, citiess; // Contain City Names of string-array.xml
	private String[] cordins, cordinss; // Contain City Coordination of
										// string-array.xml
	private ArrayAdapter<String> adapter = null; // a general ListView
													// array-adapter
	EditText et;
	int textlength = 0;

	private ArrayList<String> array_sort1 = new ArrayList<String>();
	private ArrayList<String> array_sort2 = new ArrayList<String>();

	/**
	 * Set on the first text change and never cleared, so from then on list positions are read
	 * against citiess and cordinss. If the box is emptied again, every name contains the empty
	 * query, so those arrays then hold every city in the original order.
	 */
	boolean issearcha = false; // to specify what coordination chose by user

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Localization
		Manager manager = new Manager(getApplicationContext());
		manager.UpdateLanguage(this);
		setContentView(R.layout.city_selector);

		cities = getResources().getStringArray(R.array.City);
		cordins = getResources().getStringArray(R.array.LongLat);
		// Select My Place (My own X, Y)
		Button bt1 = (Button) findViewById(R.id.button1);

		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(CitySelector.this, MyPlaceGPS.class));
			}
		});

		// Custom Place form Google (Custom X, Y)
		Button bt2 = (Button) findViewById(R.id.button2);

		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(CitySelector.this, CustomP.class));

			}
		});

		// Put City list into own Array Adapter
		adapter = new MyAdapter(this, android.R.layout.simple_list_item_1,
				R.id.textView1, cities);
		setListAdapter(adapter);

		// Search listener for EditText
		et = (EditText) findViewById(R.id.editText1);

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				issearcha = true; // Yes, they have search and maybe select
									// something from sorted list

				textlength = et.getText().length();
				array_sort1.clear();
				array_sort2.clear();

				// Matching is a case-sensitive substring test, and names shorter than the query
				// are skipped since they cannot contain it. Each match copies the coordinate at
				// the same index. With cities {"Tehran", "Tabriz"} and the query "ab", only Tabriz
				// is kept, and it lands at position 0 with its own coordinate.
				for (int i = 0; i < cities.length; i++) {

					if (textlength <= cities[i].length()) {
						if (cities[i].toString().contains(et.getText().toString())) {
							array_sort1.add(cities[i]);
							array_sort2.add(cordins[i]);

						}
					}
				}
				citiess = array_sort1.toArray(new String[array_sort1.size()]);
				cordinss = array_sort2.toArray(new String[array_sort2.size()]);
				// A new adapter is set on each keystroke rather than filtering the old one, so
				// list positions match indices in citiess and cordinss.
				CitySelector.this.getListView().setAdapter(
						new MyAdapter(CitySelector.this,
								android.R.layout.simple_list_item_1,
								R.id.textView1, citiess));
			}

		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Instance of Preference
		Manager manager = new Manager(getApplicationContext());
		Preference preference = manager.getPreference();

		// position indexes whichever arrays the visible adapter was built from. Reading the other
		// pair would save a different city's name and coordinate.
		if (issearcha) {
			preference.setCityName(citiess[position]);
			preference.setCityCordinate(cordinss[position]);
		} else {
			// set city name into settings and show it to user
			preference.setCityName(cities[position]);
			preference.setCityCordinate(cordins[position]);
		}
		Toast.makeText(CitySelector.this,
				getResources().getString(R.string.new_set), Toast.LENGTH_LONG)
				.show();

		finish();
	}

	/**
	 * Inflates a fresh city_list_items row on every call, ignoring convertView, and puts the
	 * string at that position into its textView1.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		private final String[] strings;

		public MyAdapter(Context context, int resource, int textViewResourceId,
				String[] strings) {
			super(context, resource, textViewResourceId, strings);
			this.strings = strings;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View row = inflater.inflate(R.layout.city_list_items, parent,
					false);
			String[] itemscity = strings;

			TextView tvcity = (TextView) row.findViewById(R.id.textView1);

			tvcity.setText(itemscity[position]);

			return row;
		}

	}

}
