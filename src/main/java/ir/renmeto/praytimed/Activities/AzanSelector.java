/*
 * Lists the adhan recordings named in the azans array, one row each, and lets the user preview,
 * select or download them. A row's file is TimeFG on external storage plus the entry name with any
 * "Shia-" or "Sunni-" prefix removed and ".mp3" added. The play button stores that name under
 * customaudio and starts AudioPlayer. The select button stores the name under custom_azan and
 * closes the screen when the file exists. When the file is missing, the select button instead
 * hands the URL at the same index in items4 to DownloadFile, whose onPostExecute records the
 * choice and restarts this activity so the rows are rebuilt.
 */
package ir.renmeto.praytimed.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;

import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.AudioPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AzanSelector extends SherlockListActivity {	

	private static final String TAG = "InAzanSelector";
	private ArrayAdapter<String> adapter = null;
	/**
	 * Created by the select handler before execute(), because DownloadFile's onPreExecute shows
	 * this dialog and onPostExecute dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Display names from R.array.azans. Index i here, in items2, items3 and items4 must all mean
	 * the same recording, so their order has to match.
	 */
	private String[] items1;
	/**
	 * Holds the azansSize labels at first, then getView replaces it with the status text for each
	 * row.
	 */
	private String[] items2;
	/**
	 * True at index i when that recording's file exists in TimeFG. Every getView call rebuilds it,
	 * and the click handlers read it when a click happens.
	 */
	private Boolean[] items3;

	/**
	 * Download URLs matched to items1 by position. Spaces are written as %20 because the strings
	 * are passed straight to URL.
	 */
	private String[] items4 = {"http://praytimes.org/audio/adhan/Shia/Aghati.mp3","http://praytimes.org/audio/adhan/Shia/Ghelvash.mp3","http://praytimes.org/audio/adhan/Shia/Kazem-Zadeh.mp3","http://praytimes.org/audio/adhan/Shia/Moazzen-Zadeh%20Ardabili.mp3","http://praytimes.org/audio/adhan/Shia/Mohammad-Zadeh.mp3",
			"http://praytimes.org/audio/adhan/Shia/Rezaeian.mp3","http://praytimes.org/audio/adhan/Shia/Rowhani-Nejad.mp3","http://praytimes.org/audio/adhan/Shia/Salimi.mp3","http://praytimes.org/audio/adhan/Shia/Sharif.mp3","http://praytimes.org/audio/adhan/Shia/Sobhdel.mp3",
			"http://praytimes.org/audio/adhan/Shia/Tasvieh-Chi.mp3","http://praytimes.org/audio/adhan/Shia/Tookhi.mp3","http://praytimes.org/audio/adhan/Sunni/Abdul-Basit.mp3",
			"http://praytimes.org/audio/adhan/Sunni/Abdul-Ghaffar.mp3","http://praytimes.org/audio/adhan/Sunni/Abdul-Hakam.mp3","http://praytimes.org/audio/adhan/Sunni/Adhan%20Alaqsa.mp3","http://praytimes.org/audio/adhan/Sunni/Adhan%20Egypt.mp3",
			"http://praytimes.org/audio/adhan/Sunni/Adhan%20Halab.mp3","http://praytimes.org/audio/adhan/Sunni/Adhan%20Madina.mp3","http://praytimes.org/audio/adhan/Sunni/Adhan%20Makkah.mp3","http://praytimes.org/audio/adhan/Sunni/Al-Hossaini.mp3",
			"http://praytimes.org/audio/adhan/Sunni/Bakir%20Bash.mp3","http://praytimes.org/audio/adhan/Sunni/Hafez.mp3","http://praytimes.org/audio/adhan/Sunni/Hafiz%20Murad.mp3",
			"http://praytimes.org/audio/adhan/Sunni/Menshavi.mp3","http://praytimes.org/audio/adhan/Sunni/Naghshbandi.mp3","http://praytimes.org/audio/adhan/Sunni/Saber.mp3",
			"http://praytimes.org/audio/adhan/Sunni/Sharif%20Doman.mp3","http://praytimes.org/audio/adhan/Sunni/Yusuf%20Islam.mp3"};

	/**
	 * Scratch lists that getView fills to build items2 and items3.
	 */
	private ArrayList<String> array2 = new ArrayList<String>();
	private ArrayList<Boolean> array3 = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		Manager manager = new Manager(getApplicationContext());
		manager.UpdateLanguage(this);

		setContentView(R.layout.azan_select);	

		items1 = getResources().getStringArray(R.array.azans);	

		// The download writes into this folder and FileOutputStream does not create folders, so
		// the folder is made here; mkdir creates only this last level.
		File folder = new File(Environment.getExternalStorageDirectory() + "/TimeFG");

		if (!folder.exists())
			folder.mkdir();

		adapter = new MyAdapter(AzanSelector.this, android.R.layout.simple_list_item_1,R.id.textView1, items1); 

		setListAdapter(adapter);			
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null result means there is no default network. Any non-null result counts as
		// available.
		return activeNetworkInfo != null;
	} 

	/**
	 * Builds each row itself, with a title, a status line and two buttons bound to that row's
	 * position.
	 */
	private class MyAdapter extends ArrayAdapter<String>{

		private final String[] strings1;  

		public MyAdapter(Context context, int resource,int textViewResourceId, String[] strings1) {
			super(context, resource, textViewResourceId,strings1);  
			this.strings1 = strings1; 

		}

		@Override 
		public View getView(final int position, View convertView, ViewGroup parent) {

			final SharedPreferences settings = PreferenceManager .getDefaultSharedPreferences(getApplicationContext());

			final SharedPreferences.Editor  editor = settings.edit();			

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

			// A new row is inflated on every call instead of reusing convertView, so the listeners
			// are always bound to the current position.
			View row = inflater.inflate(R.layout.azan_select_items, parent, false);  

			String[] itemstitr = strings1;  
			items2 = getResources().getStringArray(R.array.azansSize);
			// Each call reads every file's presence anew, so rows redrawn on resume are current.
			array2.clear();
			array3.clear();

			for (int i=0; i<items1.length; i++) {		

				// The same name rule is used by both click handlers and DownloadFile: an entry
				// "Shia-X" maps to TimeFG/X.mp3.
				File file = new File(Environment.getExternalStorageDirectory() + "/TimeFG/" + items1[i].replace("Shia-", "").replace("Sunni-", "") + ".mp3");

				if (!file.exists()) {
					// For a missing file, the status shows the not-downloaded text, the size label
					// and the full path the download will create.
					array2.add( getString(R.string.ndownload) + " - " + items2[i] + "\n" + file.toString());
					array3.add(false);
				}
				else {
					array2.add(getString(R.string.download));
					array3.add(true);
				}
			}

			// From here on, items2 holds status strings, not sizes, one per items1 entry.
			items2 = array2 .toArray(new String[array2.size()]);
			items3 = array3 .toArray(new Boolean[array3.size()]);

			String[] itemsstatus = items2;	

			TextView azan = (TextView) row.findViewById(R.id.textView1);
			TextView status = (TextView) row.findViewById(R.id.textView2);

			final Button PorD = (Button) row.findViewById(R.id.button1);

			// Perform action on click
			PorD.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {			

					// The play button toggles. While AudioPlayer runs, pressing it on any row only
					// stops playback.
					if (AudioPlayer.isInstanceCreated()) {
						stopService(new Intent(AzanSelector.this, AudioPlayer.class));
						Toast.makeText(AzanSelector.this, getResources().getString(R.string.stop_azan_play), Toast.LENGTH_SHORT).show();	
					} 
					else {
						if (!items3[position])
							Toast.makeText(AzanSelector.this, "Azan file not found!", Toast.LENGTH_SHORT).show();
						else {

							// Only customaudio is written here, so the stored selection in
							// custom_azan stays unchanged by a preview.
							editor.putString("customaudio", items1[position].replace("Shia-", "").replace("Sunni-", "") + ".mp3");

							editor.commit();							

							startService(new Intent(AzanSelector.this, AudioPlayer.class));
							Toast.makeText(AzanSelector.this, getResources().getString(R.string.azan_test), Toast.LENGTH_SHORT).show();
						}		
					}
				}
			});

			Button SelAzan = (Button) row.findViewById(R.id.button2);

			// Perform action on click
			SelAzan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// A missing file starts a download; a present file is selected at once and the
					// screen closes.
					if (!items3[position]) {
						try {
							// Check for Internet Connection
							if (isNetworkAvailable()) {

								Log.i(TAG,"Internet!");	

								mProgressDialog = new ProgressDialog(AzanSelector.this);
								mProgressDialog.setMessage(getString(R.string.downloading));
								mProgressDialog.setIndeterminate(false);
								mProgressDialog.setMax(100);
								mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

								final DownloadFile downloadFile = new DownloadFile();
								// URL and display name travel as one string joined by %%, which
								// doInBackground splits apart again.
								downloadFile.execute(items4[position] + "%%" + items1[position]);

								// execute() returns before the background work ends, so this
								// branch runs only if the task has already finished. The usual
								// path is onPostExecute, which selects the file and reopens this
								// screen.
								if (downloadFile.getStatus() == AsyncTask.Status.FINISHED) {

									editor.putString("custom_azan", items1[position].replace("Shia-", "").replace("Sunni-", "") + ".mp3");

									editor.commit();

									Toast.makeText(AzanSelector.this, R.string.sound_sel, Toast.LENGTH_SHORT).show();

									if (AudioPlayer.isInstanceCreated()) 
										stopService(new Intent(AzanSelector.this, AudioPlayer.class));

									AzanSelector.this.finish();		
								}									

							}
							else {

								if (AudioPlayer.isInstanceCreated())
									stopService(new Intent(AzanSelector.this, AudioPlayer.class));

								Toast.makeText(AzanSelector.this, R.string.ninternet, Toast.LENGTH_SHORT).show();
							}						

						}
						catch (Exception e) {	

							if (AudioPlayer.isInstanceCreated())
								stopService(new Intent(AzanSelector.this, AudioPlayer.class));

							Log.i(TAG,"Error!");

							Toast.makeText(AzanSelector.this, "Error in downloading!", Toast.LENGTH_LONG).show();		

							// After an exception the selection falls back to "az6", the same
							// default used when custom_azan is read.
							editor.putString("custom_azan", "az6");
							editor.commit();								
						}						

					}
					else {							
						if (AudioPlayer.isInstanceCreated()) 
							stopService(new Intent(AzanSelector.this, AudioPlayer.class));

						editor.putString("custom_azan", items1[position].replace("Shia-", "").replace("Sunni-", "") + ".mp3");

						editor.commit();

						Toast.makeText(AzanSelector.this, R.string.sound_sel, Toast.LENGTH_SHORT).show();						

						AzanSelector.this.finish();	
					}
				}
			});	   			

			// The current selection, or "az6" when nothing has been stored.
			String mm = settings.getString("custom_azan", "az6");

			azan.setText(itemstitr[position]);  

			status.setText(itemsstatus[position]); 

			// The stored name lost its prefix and gains ".mp3", so stripping ".mp3" and testing
			// with contains makes a title such as "Shia-X" match a stored "X.mp3". That row is
			// drawn red and larger.
			if (itemstitr[position].contains(mm.replace(".mp3", ""))){
				azan.setTextColor(Color.RED);
				azan.setTextSize(20);
			}

			return row;  
		}  
	}

	/**
	 * Takes one "url%%name" argument and writes the file under the stripped name in TimeFG.
	 * Returns that file name once the whole file is written, or null after a failure.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... sUrl) {
			// The name is worked out before the try so the catch block can delete the same path.
			String name = sUrl[0].split("%%")[1].replace("Shia-", "").replace("Sunni-", "") + ".mp3";
			InputStream input = null;
			OutputStream output = null;
			try {
				// Only the content length is read through this connection; the bytes come from the
				// separate url.openStream below.
				URL url = new URL(sUrl[0].split("%%")[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int fileLength = connection.getContentLength();

				// download the file
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream( Environment.getExternalStorageDirectory() + "/TimeFG/" + name);

				// Copies in 1024-byte chunks and writes just count bytes each time, because the
				// last read may fill only part of the buffer.
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}

				output.flush();			
				output.close();
				input.close();
				return name;
			}
			catch (Exception e) {
				// A part of the file must not pass for a whole download later.
				try {
					if (input != null)
						input.close();
					if (output != null)
						output.close();
				} catch (Exception ignored) {
				}
				new File(Environment.getExternalStorageDirectory() + "/TimeFG/" + name).delete();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			// Runs on the UI thread before doInBackground, so the dialog appears before any
			// progress arrives.
			mProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// progress[0] is the single percent value published per chunk, on the 0-100 scale set
			// by setMax.
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Selects the downloaded file and shows "selected", or shows the failure, then
			// restarts the activity, so the rows check again which files exist.
			mProgressDialog.dismiss();	

			if (result != null) {
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("custom_azan", result).commit();
				Toast.makeText(AzanSelector.this, R.string.sound_sel, Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(AzanSelector.this, "Error in downloading!", Toast.LENGTH_LONG).show();

			Intent refresh = new Intent(AzanSelector.this, AzanSelector.class);
			AzanSelector.this.finish();
			startActivity(refresh);
			super.onPostExecute(result);
		}

	}


	protected void onResume() {
		super.onResume();
		// Sends each visible row through getView again.
		getListView().invalidateViews();

	}

	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		Boolean res;     	

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:    
				// Back stops a running preview, then closes the screen and consumes the press.
				if (AudioPlayer.isInstanceCreated()) {
					stopService(new Intent(AzanSelector.this, AudioPlayer.class));
					Toast.makeText(AzanSelector.this, getResources().getString(R.string.stop_azan_play), Toast.LENGTH_SHORT).show();	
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
}
