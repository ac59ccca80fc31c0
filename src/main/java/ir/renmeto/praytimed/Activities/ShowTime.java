/*
 * Main screen that, on creation, marks its intent with the action "Already created". It then
 * refreshes alarms and language, shows the remaining time to the nearest prayer time and today's
 * Iranian date, and sets or clears an ongoing notification from a preference. Before opening
 * another screen, the menu and the button change the intent action. onResume then sees a value
 * other than "Already created" and replaces this activity with a fresh instance, so on return
 * onCreate re-reads settings and times. On the first start, onResume also opens FirstStart and
 * clears the first-start flag.
 */
package ir.renmeto.praytimed.Activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import ir.renmeto.praytimed.Helper.TimeHelper;
import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.Manager.Preference;
import ir.renmeto.praytimed.PreferenceActivities.Preferences;
import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.CalendarConversion;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class ShowTime extends SherlockActivity{

		Button but1;
	 	TextView txtTime;
	 	TextView todayDate;
	 	private static final String TAG = "In ShowTime ";
	    /**
	     * ID for the ongoing notification; cancelAll later clears it along with any other
	     * notification from the app.
	     */
	    private static final int HELLO_ID = 1;
	    
	    public void onFirstStart() {
            // Changing the action makes the next onResume, when the user returns from FirstStart,
            // recreate this screen.
            getIntent().setAction("FirstStart create.");
            startActivity(new Intent(this, FirstStart.class));
	    }
	    
	    @Override
	    protected void onResume() {
			Log.v (TAG, "onResume");
	     
	     // Check action.
	        String action = getIntent().getAction();
	        // Any action other than "Already created", including null, starts a new ShowTime and
	        // finishes this one; for example, after Settings the action is "Preferences created",
	        // so returning rebuilds the screen.
	        if (action == null || !action.equals("Already created")) {
	            Log.v(TAG, "Force restart");
	            Intent i = new Intent(this, ShowTime.class);
	            startActivity(i);
	            finish();
	        }
	        super.onResume();

	        // The flag is cleared right after launching FirstStart, so that screen opens only
	        // once. It opens here, after the check above, so that its tag restarts this screen
	        // when the user comes back from it, and not before it shows.
	        Preference pref = new Manager(getApplicationContext()).getPreference();
	        if (pref.isFirstStart()) {
	            onFirstStart();
	                        
	            // Check next time
	            pref.setFirstStart(false);
	        }
	     }
	        
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	Log.i (TAG, "onCreate");
	        // Set first so that the onResume following this creation does not trigger another
	        // restart.
	        getIntent().setAction("Already created");
	        setContentView(R.layout.show_time);
	        
	        Toast.makeText(this, R.string.hello,3000).show();
	        
            Manager manager = new Manager(getApplicationContext());
	        Preference pref = manager.getPreference();

	        // Alarm clock
	        manager.UpdateAlarms(this);
	        
	        //Language
	        manager.UpdateLanguage(getApplicationContext());
	        
	        //make folder
	        File f = new File(Environment.getExternalStorageDirectory()+"/TimeFG");
	        // The folder on external storage is created only when absent.
	        if (!f.exists())
	        	f.mkdir();
	        
	        //Button
	        but1 = (Button)this.findViewById(R.id.button1);
	        but1.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                    Intent i2 = getIntent();
	                    // Changing the action causes a restart when the user comes back from Main.
	                    i2.setAction("Main created");
	                    startActivity(new Intent(ShowTime.this, Main.class));
	                }
	            });
	        
	        //add font
	        txtTime = (TextView) this.findViewById(R.id.textViewTime);
	        // One asset font is shared by the remaining-time text, the clock and the date.
	        Typeface font1 = Typeface.createFromAsset(this.getAssets(), "BF.ttf");
	        txtTime.setTypeface(font1);
	        final DigitalClock digitalClock = ( DigitalClock ) this.findViewById(R.id.digitalClock1);
	        digitalClock.setTypeface(font1);
	        
	        //for remaining time
	        final Calendar start = Calendar.getInstance();
    		start.setTimeInMillis(System.currentTimeMillis());
    		try {
				// Only the date is passed; updateRemainingTime reads the current hour, minute and
				// second itself.
				updateRemainingTime(start.get(Calendar.YEAR),start.get(Calendar.MONTH),start.get(Calendar.DAY_OF_MONTH));
			} catch (IOException e) {
				// On IOException only the stack trace is printed, and the time text keeps its
				// layout value.
				e.printStackTrace();
			}  
    		
    		//today date
    		CalendarConversion cal_conv = new CalendarConversion();
    		String[] dow = getResources().getStringArray(R.array.day_of_week);
    		String[] nom = getResources().getStringArray(R.array.month_name);
    		
    		todayDate = (TextView) this.findViewById(R.id.todayDate);
    		// getIranianMonth is treated as 1-based, hence −1 for the month-name array;
    		// getDayOfWeek is used directly as an index.
    		todayDate.setText(pref.getCityName()+"\n\n"+ getResources().getString(R.string.emrooz) + " " + 
    							dow[cal_conv.getDayOfWeek()] + " " + 
    							cal_conv.getIranianDay() + " " + 
    							nom[cal_conv.getIranianMonth()-1] + " " +
    							cal_conv.getIranianYear() );
    		todayDate.setTypeface(font1);
    		
    		
    		
    		//notification
    		if(pref.getNothificationOK()){
	            String ns = Context.NOTIFICATION_SERVICE;
	            NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	            int icon = R.drawable.iconnot;
	            CharSequence tickerText = getResources().getString(R.string.hello);
	            long when = System.currentTimeMillis();
	            Notification notification = new Notification(icon, tickerText, when);
	            notification.flags = Notification.FLAG_NO_CLEAR;
	            notification.flags = Notification.FLAG_ONGOING_EVENT;
	            Context context = getApplicationContext();
	            CharSequence contentTitle = getResources().getString(R.string.app_name);
	            CharSequence contentText = getResources().getString(R.string.azan_notic);
	            Intent notificationIntent = new Intent(this, Main.class);
	            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	            notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	            mNotificationManager.notify(HELLO_ID, notification);
    		}else{
    			String ns = Context.NOTIFICATION_SERVICE;
	            NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	            
	            mNotificationManager.cancelAll();
    		}
	    }
	    
	    
	    public void updateRemainingTime(int year,int month, int day) throws IOException {
	    	final Calendar start0 = Calendar.getInstance();
	    	int curr_hour = start0.get(Calendar.HOUR_OF_DAY);
	    	int curr_minute = start0.get(Calendar.MINUTE);
	    	int curr_second = start0.get(Calendar.SECOND);
			// Element 1 of the result is split as "name#seconds"; the seconds count is compared
			// with the current time of day, also in seconds, e.g. 13:05:20 gives 13·3600 + 5·60 +
			// 20 = 47120.
			String temp = Manager.computeNearestTime(getApplicationContext(), curr_hour, curr_minute, curr_second, year, month, day)[1];
	    	String[] ThisIs = temp.split("#");  
	    	int time = Integer.parseInt(ThisIs[1]);
	    	int def = TimeHelper.different((curr_hour*3600+curr_minute*60+curr_second),time);
	    	// A zero gap shows only the name; otherwise the formatted duration is followed by the
	    	// remain_time string filled with that name.
	    	if (def ==0)
	    		txtTime.setText(ThisIs[0]);
	    	else
	    		txtTime.setText(TimeHelper.secondsToTime(def)+" "+ String.format(getResources().getString(R.string.remain_time), ThisIs[0]));
	    
	    }
	    
	    @Override
		public boolean onCreateOptionsMenu(Menu menu) {

					getSupportMenuInflater().inflate(R.menu.menu, menu);
				    return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		
			// Exit cancels all alarms through Manager, clears notifications and finishes the
			// activity.
			if(item.getItemId() == R.id.item_exit){
					Manager man = new Manager(getApplicationContext());
					man.CancelAllAlarms(this);
					
					//notification
					String ns = Context.NOTIFICATION_SERVICE;
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
					mNotificationManager.cancelAll();
					finish();
				}else if(item.getItemId() == R.id.item_help){	
					startActivity(new Intent(ShowTime.this, Help.class));
				}else if(item.getItemId() == R.id.item_qibla){
					Intent q = new Intent(ShowTime.this, Qiblah.class);
					// "S" matches none of "a2" to "a7", so Qiblah uses its default destination.
					q.putExtra("Aval","S");
					startActivity(q);
				}else if(item.getItemId() == R.id.item_about){
					startActivity(new Intent(ShowTime.this, About.class));
				}else if(item.getItemId() == R.id.item_place){
					// Changing the action before opening the selector makes this screen rebuild
					// with the chosen city on return.
					getIntent().setAction("CitySelector created");
					startActivity(new Intent(ShowTime.this, CitySelector.class));
				}else if(item.getItemId() == R.id.item_settings){
					getIntent().setAction("Preferences created");
					startActivity(new Intent(ShowTime.this, Preferences.class));
				}

			return super.onOptionsItemSelected(item);
			}//end onOptionsItemSelected
	    
}
