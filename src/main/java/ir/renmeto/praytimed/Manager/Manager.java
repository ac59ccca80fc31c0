/*
 * Computes the day's prayer times from stored preferences and uses them in three ways: as display
 * strings with an added midnight entry, as the name and index of the next time due, and as wake-up
 * alarms for azan, early reminders and an evening azkar. GetPrayTimes does the work: it configures
 * a PrayTime from Preference values, asks it for the times and appends midnight. getAllPrayTimes,
 * computeNearestTime and UpdateAlarms each call it. GetPrayTimes also leaves its strings in the
 * items2 field, which getAllPrayTimes returns after the call. Alarms are keyed by request codes 1
 * to 5, 11 to 51 and 1001, and UpdateAlarms and CancelAllAlarms must use the same codes to reach
 * the same alarms.
 */
package ir.renmeto.praytimed.Manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;

import ir.renmeto.praytimed.BroadcastReceivers.AlarmReceiver;
import ir.renmeto.praytimed.Helper.TimeHelper;
import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.PrayTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Manager {

	/**
	 * Each use in UpdateAlarms and CancelAllAlarms assigns this first, so a value left from an
	 * earlier call is never read.
	 */
	PendingIntent pendingIntent;
	/**
	 * Fetched from the passed Context at the start of UpdateAlarms and CancelAllAlarms, before any
	 * use.
	 */
	AlarmManager alarmManager;
	private Context context;
	/**
	 * The last GetPrayTimes result: the first seven returned times plus the midnight string. Only
	 * getAllPrayTimes reads it, and it stays null until GetPrayTimes has run on this instance.
	 */
	private String[] items2;
	private static final String TAG = "In Manager ";

	/**
	 * The stored Context serves Preference lookups and the device's 24-hour setting. The alarm and
	 * language methods use the Context passed to them instead.
	 */
	public Manager(Context applicationContext) {
		this.context = applicationContext;
	}
	
	/**
	 * Builds a new Preference on every call. GetPrayTimes and UpdateAlarms each take one and reuse
	 * it for all their reads.
	 */
	public Preference getPreference() {
		return new Preference(context);
	}
	
	/**
	 * Raw offset of the default zone in hours, ignoring daylight saving. getRawOffset gives
	 * milliseconds, so 12600000 becomes 12600 s and then 3.5. getLocalTimeZone below computes the
	 * same value the same way.
	 */
	public double getBaseTimeZone(){
		TimeZone timez = TimeZone.getDefault();
	    double hoursDiff = (timez.getRawOffset()/1000.0)/3600;
	    return hoursDiff;
	}
	public double getLocalTimeZone(){
		TimeZone timez = TimeZone.getDefault();
	    double hoursDiff = (timez.getRawOffset()/1000.0)/3600;
	    return hoursDiff;
	}
	/**
	 * GetPrayTimes turns this value into minutes for the summer-clock shift. A zone without
	 * daylight saving gives 0.
	 */
	public double detectDaylightSaving(){
		TimeZone timez = TimeZone.getDefault();
	    // Milliseconds, not hours.
	    double savingMillis = timez.getDSTSavings();
	    return savingMillis;
	}
	
	/**
	 * Builds a PrayTime for the date in cal from the stored settings and returns its times with a
	 * midnight string appended. appType true forces 24-hour "HH:mm" output, which
	 * computeNearestTime and UpdateAlarms need because they split on ':' and parse integers. false
	 * follows the device's 24-hour setting for display. A setting string that matches none of the
	 * branches leaves that PrayTime option untouched.
	 */
	public ArrayList<String> GetPrayTimes(Calendar cal, Boolean appType){
		Preference preference = getPreference();
		PrayTime prayersapp = new PrayTime();
		if(appType ){
			prayersapp.setTimeFormat(prayersapp.Time24);
		}else{
			if(DateFormat.is24HourFormat(context
					.getApplicationContext())){
				prayersapp.setTimeFormat(prayersapp.Time24);
			}else{
				prayersapp.setTimeFormat(prayersapp.Time12);
			}
		}
		if(preference.getCalculateType().equals("Tehran")){
			prayersapp.setCalcMethod(prayersapp.Tehran);
		}else if(preference.getCalculateType().equals("Egypt")){
			prayersapp.setCalcMethod(prayersapp.Egypt);
		}else if(preference.getCalculateType().equals("Makkah")){
			prayersapp.setCalcMethod(prayersapp.Makkah);
		}else if(preference.getCalculateType().equals("MWL")){
			prayersapp.setCalcMethod(prayersapp.MWL);
		}else if(preference.getCalculateType().equals("ISNA")){
			prayersapp.setCalcMethod(prayersapp.ISNA);
		}else if(preference.getCalculateType().equals("Karachi")){
			prayersapp.setCalcMethod(prayersapp.Karachi);
		}else if(preference.getCalculateType().equals("Jafari")){
			prayersapp.setCalcMethod(prayersapp.Jafari);
		}
		if(preference.getAsrType().equals("Shafii")){
			prayersapp.setAsrJuristic(prayersapp.Shafii);
		}else if(preference.getAsrType().equals("Hanafi")){
			prayersapp.setAsrJuristic(prayersapp.Hanafi);
		}
		if(preference.getHightLatsType().equals("None")){
			prayersapp.setAdjustHighLats(prayersapp.None);
		}else if(preference.getHightLatsType().equals("MidNight")){
			prayersapp.setAdjustHighLats(prayersapp.MidNight);
		}else if(preference.getHightLatsType().equals("OneSeventh")){
			prayersapp.setAdjustHighLats(prayersapp.OneSeventh);
		}else if(preference.getHightLatsType().equals("AngleBased")){
			prayersapp.setAdjustHighLats(prayersapp.AngleBased);
		}

		// A custom zone is stored as text and parsed with Double.valueOf, so "3.5" works and a
		// non-numeric value throws NumberFormatException.
		double timezone = 0;
		if(preference.getCustomTimeZoneOK()){
			timezone = Double.valueOf(preference.getCustomTimeZone());
		}else{
			timezone = getLocalTimeZone();
		}
		Log.i(TAG,"Local Timezone="+timezone);
		Log.i(TAG,"Base Timezone="+getBaseTimeZone());
		// DST savings go from milliseconds to minutes: 3600000 gives 60.
		int dlsmin = (int)((detectDaylightSaving()/1000.0)/60.0);
        Log.i(TAG,"detectDaylightSaving="+dlsmin);
        // With the summer clock on, all seven times are shifted by the daylight-saving minutes
        // through tune. Otherwise every offset is zero.
        if(preference.getSummerClock()){
        	int offsets[] = {dlsmin, dlsmin, dlsmin, dlsmin, dlsmin, dlsmin, dlsmin}; 
        	prayersapp.tune(offsets);
        }else{
        	int offsets[] = {0, 0, 0, 0, 0, 0, 0}; 
        	prayersapp.tune(offsets);
        }
        // The city coordinate is stored as "latitude,longitude". A string without a comma makes
        // index 1 throw ArrayIndexOutOfBoundsException.
        double latitude =  Double.valueOf(preference.getCityCordinate().split(",")[0]);
        double longitude =  Double.valueOf(preference.getCityCordinate().split(",")[1]);
		// Indexes 0, 2 and 4 of the returned list feed the midnight calculation below. The "ty2"
		// branch uses index 2 alone, and the other branch uses indexes 4 and 0.
		ArrayList<String> times = prayersapp.getPrayerTimes(cal, latitude, longitude, timezone);
		String fajr = times.get(0);
		String zohr = times.get(2);
		String maghrib = times.get(4);
		String my_pm = "";
		int addh = 0;
		int addm = 0;
		// In 12-hour output the am and pm suffixes are stripped so the hours parse. The evening
		// hour gets 12 through addm, a pm zohr from 1 on gets 12 through addh, and midnight is
		// given back in 12-hour form with its own suffix.
		if(appType){
		}else{
			if(DateFormat.is24HourFormat(context
					.getApplicationContext())){
			}else{
				addh = zohr.endsWith("pm") && !zohr.startsWith("12:") ? 12 : 0;
				// A non-empty my_pm marks 12-hour mode for the midnight code below. The text " am"
				// is replaced there before output.
				my_pm = " am";
				zohr = zohr.replace(" ", "").replace("am", "").replace("pm", "");
				maghrib = maghrib.replace(" ", "").replace("am", "").replace("pm", "");
				fajr = fajr.replace(" ", "").replace("am", "").replace("pm", "");
				addm = addm+12;
			}
		}
		// "ty2" takes midnight as zohr plus 11 hours 15 minutes, so zohr 12:10 gives 23:25, or
		// "11:25 pm" in 12-hour mode. Any other setting uses the halfway point between maghrib and
		// the next fajr.
		if(preference.getMidNightCalcType().equals("ty2")){
			int zuhrh = Integer.valueOf(zohr.split(":")[0]) + addh + 11;
			int zuhrm = Integer.valueOf(zohr.split(":")[1]) + 15;
			// The minute carry comes first, so that 12:50 gives 00:05 and not 24:05.
			if(zuhrm > 59){
				int sec = zuhrm - 60;
				zuhrh = zuhrh + 1;
				zuhrm = sec;
			}
			if(zuhrh > 23){
				zuhrh = zuhrh - 24;
			}
			// Converts a 0-23 hour to 12-hour form: (23 + 11) % 12 + 1 = 11 with " pm", and hour 0
			// gives 12 with " am".
			if(!my_pm.isEmpty()){
				my_pm = zuhrh < 12 ? " am" : " pm";
				zuhrh = (zuhrh + 11) % 12 + 1;
			}
	    	// Pads hour and minute to two digits, so hour 0 and minute 5 print as 00:05.
	    	String shour = String.valueOf(zuhrh);
	    	String smin = String.valueOf(zuhrm);
	        if (shour.length() < 2) shour = "0" + shour;
	        if (smin.length() < 2) smin = "0" + smin;
			
			my_pm = shour + ":" + smin + my_pm;
		}else{
			// addm already holds 12 in 12-hour mode, so adding the stripped hour turns 7:30 pm
			// into 19. In 24-hour mode addm is just the hour.
			addm = addm+Integer.valueOf(maghrib.split(":")[0]);
			int m = Integer.valueOf(maghrib.split(":")[1]);
	
			// Adding 24 hours moves fajr to the next day, so the gap from maghrib comes out
			// positive.
			int fh = Integer.valueOf(fajr.split(":")[0]) + 24;
			int fm = Integer.valueOf(fajr.split(":")[1]);
			
			// midnight = halfway between sunset and the next day's fajr, in seconds
			long tHour =  (addm*3600) + (m*60);
			long fajrs = (fh*3600) + (fm*60);
			// Worked example: maghrib 19:30 is 70200 s, and fajr 04:40 becomes 28:40, or 103200 s.
			// Half the gap is 16500 s, so midnight is 86700 s. Hour 24 wraps to 0 and the minute
			// is (86700 % 3600) / 60 = 5, giving 00:05.
			long midmin = (fajrs - tHour)/2;
	
			midmin = tHour + midmin;
			long mhour = midmin/3600;
			// Both ends lie below 48 hours, so the midpoint does too, and one subtraction of 24
			// brings the hour into 0-23.
			if (mhour>23) {
				mhour = mhour - 24;
			}
			midmin = ((midmin%3600)/60);
			if (midmin>59){
				mhour=mhour+1;
				midmin=midmin-60;
			}
			// Same 12-hour conversion as in the "ty2" branch, so the 00:05 example becomes "12:05
			// am".
			if(!my_pm.isEmpty()){
				my_pm = mhour < 12 ? " am" : " pm";
				mhour = (mhour + 11) % 12 + 1;
			}
			String shour = String.valueOf(mhour);
	    	String smin = String.valueOf(midmin);
	        if (shour.length() < 2) shour = "0" + shour;
	        if (smin.length() < 2) smin = "0" + smin;
	        
			my_pm = shour + ":" + smin + my_pm;
		}
		// items2 gets the first seven times plus midnight for getAllPrayTimes. The caller gets the
		// full list with midnight appended, which computeNearestTime reads as index 7.
		ArrayList<String> array_sort2 = new ArrayList<String>();
		for(int i=0;i<7;i++){
			array_sort2.add(times.get(i));
		}
		array_sort2.add(my_pm);
		items2 = array_sort2.toArray(new String[array_sort2.size()]);
		
		times.add(my_pm);
		return times;
	}
	
	/**
	 * Returns today's times in the device's 12- or 24-hour form. They are read from items2 after
	 * GetPrayTimes fills it, and the list that call returns is discarded.
	 */
	public String[] getAllPrayTimes(){
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(System.currentTimeMillis());
		GetPrayTimes(cal2, false);
		return items2;
	}
	
	/**
	 * Finds the next time due at the given moment and returns three strings: a previous index, the
	 * matching "name#seconds" entry and that entry's 1-based index. month goes straight into
	 * Calendar.MONTH, so it counts from zero. Times are requested in 24-hour form, so each "HH:mm"
	 * splits into two integers.
	 */
	public static String[] computeNearestTime(Context context, int hour,
			int min, int sec, int year, int month, int day) throws IOException {
		
		//Load PrayTimes
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);
        Manager manager = new Manager(context);
		ArrayList<String> times = manager.GetPrayTimes(calendar, true);
		// Eight slots hold the seven returned times and the midnight entry at index 7. Each value
		// is later compared with currentTime, which counts seconds since midnight.
		int[] prayerTimeInSeconds = new int[8];
		prayerTimeInSeconds[0] = TimeHelper.getSec( Integer.parseInt(times.get(0).split(":")[0]) , Integer.parseInt(times.get(0).split(":")[1]) ) ;
		prayerTimeInSeconds[1] = TimeHelper.getSec( Integer.parseInt(times.get(1).split(":")[0]) , Integer.parseInt(times.get(1).split(":")[1]) ) ;
		prayerTimeInSeconds[2] = TimeHelper.getSec( Integer.parseInt(times.get(2).split(":")[0]) , Integer.parseInt(times.get(2).split(":")[1]) ) ;
		prayerTimeInSeconds[3] = TimeHelper.getSec( Integer.parseInt(times.get(3).split(":")[0]) , Integer.parseInt(times.get(3).split(":")[1]) ) ;
		prayerTimeInSeconds[4] = TimeHelper.getSec( Integer.parseInt(times.get(4).split(":")[0]) , Integer.parseInt(times.get(4).split(":")[1]) ) ;
		prayerTimeInSeconds[5] = TimeHelper.getSec( Integer.parseInt(times.get(5).split(":")[0]) , Integer.parseInt(times.get(5).split(":")[1]) ) ;
		prayerTimeInSeconds[6] = TimeHelper.getSec( Integer.parseInt(times.get(6).split(":")[0]) , Integer.parseInt(times.get(6).split(":")[1]) ) ;
		Log.i(TAG, "prayerTimeInSeconds[6]"+"="+prayerTimeInSeconds[6]);
		Log.i(TAG, "prayerTimes.get(7)"+"="+times.get(7));
		prayerTimeInSeconds[7] = TimeHelper.getSec( Integer.parseInt(times.get(7).split(":")[0]) , Integer.parseInt(times.get(7).split(":")[1]) ) ;

		// Names are paired with their values before the sort, because Arrays.sort reorders
		// prayerTimeInSeconds and loses which value belonged to which name. oghat needs at least
		// eight entries.
		String[] oghat = context.getResources().getStringArray(R.array.Oghat);

		String TimeAndName[] = new String[] {
				oghat[0] + "#" + prayerTimeInSeconds[0],
				oghat[1] + "#" + prayerTimeInSeconds[1],
				oghat[2] + "#" + prayerTimeInSeconds[2],
				oghat[3] + "#" + prayerTimeInSeconds[3],
				oghat[4] + "#" + prayerTimeInSeconds[4],
				oghat[5] + "#" + prayerTimeInSeconds[5],
				oghat[6] + "#" + prayerTimeInSeconds[6],
				oghat[7] + "#" + prayerTimeInSeconds[7] };
	
		// After sorting, the first value at or after now is chosen. If every time has already
		// passed, nearestTime stays the smallest value, the earliest time of the day, so the
		// search wraps to the next day.
		Arrays.sort(prayerTimeInSeconds);
		int nearestTime = prayerTimeInSeconds[0];
		int currentTime = (hour * 3600) + (min * 60) + sec;

		for (int pt : prayerTimeInSeconds) {

			if (pt >= currentTime) {
				nearestTime = pt;
				break;
			}
		}

		String thisIs[] = new String[3];
		
		// Matching is by substring on the text, and the loop does not stop early, so the last
		// entry containing those digits fills thisIs. At least one entry matches, because
		// nearestTime was taken from the same values.
		for (int m = 0; m < TimeAndName.length; m++) {
			if (TimeAndName[m].contains(nearestTime + "")) {
				thisIs[1] = TimeAndName[m];

				// thisIs[0] is m, or "8" when m is 0. thisIs[2] is m+1: both count from 1.
				if (m==0) {
					thisIs[0] = "8";
				} else {
					thisIs[0] = (m) + "";
				}

				thisIs[2] = (m + 1) + "";
			}
		}
		
		return thisIs;

	}
	
	/**
	 * Switches resources to the stored language code in lowercase, so "FA" becomes locale "fa". It
	 * acts on the passed context's resources, not this instance's.
	 */
	public void UpdateLanguage(Context context){
		Manager manager = new Manager(context);
		Preference preference = manager.getPreference();
		Resources res = context.getResources(); 
		DisplayMetrics dm = res.getDisplayMetrics(); 
		Configuration conf = res.getConfiguration(); 
		conf.locale = new Locale(preference.getLanguage().toLowerCase()); 
		res.updateConfiguration(conf, dm);
	}
	
	/**
	 * Schedules today's remaining azan, early-reminder and azkar alarms for AlarmReceiver, and
	 * cancels the ones switched off. Every alarm shares one Intent whose extras are rewritten
	 * before each registration, so each alarm_message must be set just before its getBroadcast.
	 * Times already past today are skipped rather than moved to tomorrow, and nothing is set for
	 * them until a later call.
	 */
	public void UpdateAlarms(Context context){

		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(System.currentTimeMillis());
		
		// 24-hour output is needed because every time is split on ':' and parsed as an integer
		// hour and minute. Indexes 0, 2, 3, 5 and 6 are the five times scheduled below.
		ArrayList<String> prayerTimesapp = GetPrayTimes(cal1, true);
		// Each Time is filled with Time.set(second, minute, hour, monthDay, month, year) for
		// today. It is then compared with the current time to decide whether its alarm is still
		// ahead.
		Time ct1 = new Time();
		Time ct2 = new Time();
	    Time ct3 = new Time();
	    Time ct4 = new Time();
	    Time ct5 = new Time();
	    Time ct_now = new Time();
		ct1.set(0, Integer.valueOf(prayerTimesapp.get(0).split(":")[1]), Integer.valueOf(prayerTimesapp.get(0).split(":")[0]), cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH), cal1.get(Calendar.YEAR));
		ct2.set(0, Integer.valueOf(prayerTimesapp.get(2).split(":")[1]), Integer.valueOf(prayerTimesapp.get(2).split(":")[0]), cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH), cal1.get(Calendar.YEAR));
		ct3.set(0, Integer.valueOf(prayerTimesapp.get(3).split(":")[1]), Integer.valueOf(prayerTimesapp.get(3).split(":")[0]), cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH), cal1.get(Calendar.YEAR));
		ct4.set(0, Integer.valueOf(prayerTimesapp.get(5).split(":")[1]), Integer.valueOf(prayerTimesapp.get(5).split(":")[0]), cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH), cal1.get(Calendar.YEAR));
		ct5.set(0, Integer.valueOf(prayerTimesapp.get(6).split(":")[1]), Integer.valueOf(prayerTimesapp.get(6).split(":")[0]), cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH), cal1.get(Calendar.YEAR));
		ct_now.setToNow();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		
		Preference preference = getPreference();
		preference.fetchCurrentPreferences();
		
		// Request codes 1 to 5 identify the five azan alarms. Cancelling with flags 0 still
		// reaches an alarm set with FLAG_UPDATE_CURRENT, because PendingIntent matching ignores
		// extras and compares the request code and the Intent's action, data, type, class and
		// categories.
		if(preference.getAzanOK()){
				int today = cal.get(Calendar.DAY_OF_MONTH);
				// The second is zeroed once here and the day is left unchanged, so each azan
				// targets hh:mm:00 today.
				cal.set(Calendar.SECOND, 0);
				//for fajr
		        intent.putExtra("alarm_type", "Azan");
		        if(preference.getPlayAzanFajr()){
		        	if(!ct1.before(ct_now)){
		        		cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(prayerTimesapp.get(0).split(":")[0]));
		        		cal.set(Calendar.MINUTE, Integer.valueOf(prayerTimesapp.get(0).split(":")[1]));
		        		intent.putExtra("alarm_message", "Pray!"+context.getString(R.string.azantime1_pref));
		        		// FLAG_UPDATE_CURRENT gives an existing PendingIntent for this code the
		        		// extras set here; with flags 0 it would keep those it was first made
		        		// with, none if a switched-off pass made it. The shared intent is changed
		        		// in place between calls.
		        		pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		                // The extra 500 ms places the trigger just after the exact minute.
		                // RTC_WAKEUP wakes the device at that wall-clock time.
		                alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+500, pendingIntent);
		                Log.i(TAG, "Azan Fajr:"+cal.getTime());
		        	}
		        }else{
		        	pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
			        alarmManager.cancel(pendingIntent);
		        }
		        
		        //for zohr
		        if(preference.getPlayAzanZohr()){
		        	if(!ct2.before(ct_now)){
				        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(prayerTimesapp.get(2).split(":")[0]));
				        cal.set(Calendar.MINUTE, Integer.valueOf(prayerTimesapp.get(2).split(":")[1]));
				        intent.putExtra("alarm_message", "Pray!"+context.getString(R.string.azantime2_pref));
				        pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+500, pendingIntent);
				        Log.i(TAG, "Azan Zohr:"+cal.getTime());
		        	}
		        }else{
		        	pendingIntent = PendingIntent.getBroadcast(context, 2, intent, 0);
			        alarmManager.cancel(pendingIntent);
		        }

		        //for asr
		        if(preference.getPlayAzanAsr()){
		        	if(!ct3.before(ct_now)){	
				        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(prayerTimesapp.get(3).split(":")[0]));
				        cal.set(Calendar.MINUTE, Integer.valueOf(prayerTimesapp.get(3).split(":")[1]));
				        intent.putExtra("alarm_message", "Pray!"+context.getString(R.string.azantime3_pref));
				        pendingIntent = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+500, pendingIntent);
				        Log.i(TAG, "Azan Asr:"+cal.getTime());
		        	}
		        }else{
		        	pendingIntent = PendingIntent.getBroadcast(context, 3, intent, 0);
			        alarmManager.cancel(pendingIntent);
		        }
				
				//for maghrib
				if(preference.getPlayAzanMaghrib()){
					if(!ct4.before(ct_now)){
				        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(prayerTimesapp.get(5).split(":")[0]));
				        cal.set(Calendar.MINUTE, Integer.valueOf(prayerTimesapp.get(5).split(":")[1]));
				        intent.putExtra("alarm_message", "Pray!"+context.getString(R.string.azantime4_pref));
				        pendingIntent = PendingIntent.getBroadcast(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+500, pendingIntent);
				        Log.i(TAG, "Azan Maghrib:"+cal.getTime());
					}
		        }else{
		        	pendingIntent = PendingIntent.getBroadcast(context, 4, intent, 0);
			        alarmManager.cancel(pendingIntent);
		        }
		        
				//for isha
		        if(preference.getPlayAzanIsha()){
		        	if(!ct5.before(ct_now)){
				        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(prayerTimesapp.get(6).split(":")[0]));
				        cal.set(Calendar.MINUTE, Integer.valueOf(prayerTimesapp.get(6).split(":")[1]));
				        intent.putExtra("alarm_message", "Pray!"+context.getString(R.string.azantime5_pref));
				        pendingIntent = PendingIntent.getBroadcast(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+500, pendingIntent);
				        Log.i(TAG, "Azan Isha:"+cal.getTime());
		        	}
		        }else{
		        	pendingIntent = PendingIntent.getBroadcast(context, 5, intent, 0);
			        alarmManager.cancel(pendingIntent);
		        }
		}else{
			for(int i=1;i<6;i++){
				pendingIntent = PendingIntent.getBroadcast(context, i, intent, 0);
		        alarmManager.cancel(pendingIntent);
			}
		}
		// The delay is stored as text, and Integer.valueOf throws on a non-numeric value. The
		// reminder Time values below take the prayer minute minus this delay.
		int alarm_delay_time = Integer.valueOf(preference.getAlarmDelayMinutes());
		Log.i(TAG, "Alarm Delay Time="+alarm_delay_time);
		Time alct1 = new Time();
		Time alct2 = new Time();
	    Time alct3 = new Time();
	    Time alct4 = new Time();
	    Time alct5 = new Time();
	    alct1.set(0, Integer.valueOf(prayerTimesapp.get(0).split(":")[1])-alarm_delay_time, Integer.valueOf(prayerTimesapp.get(0).split(":")[0]), cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH), cal1.get(Calendar.YEAR));
	    Log.i(TAG, "Azan1="+ct1.hour+":"+ct1.minute);
		Log.i(TAG, "Alarm1="+alct1.hour+":"+alct1.minute);
		alct2.set(0, Integer.valueOf(prayerTimesapp.get(2).split(":")[1])-alarm_delay_time, Integer.valueOf(prayerTimesapp.get(2).split(":")[0]), cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH), cal1.get(Calendar.YEAR));
		Log.i(TAG, "Azan1="+ct2.hour+":"+ct2.minute);
		Log.i(TAG, "Alarm1="+alct2.hour+":"+alct2.minute);
		alct3.set(0, Integer.valueOf(prayerTimesapp.get(3).split(":")[1])-alarm_delay_time, Integer.valueOf(prayerTimesapp.get(3).split(":")[0]), cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH), cal1.get(Calendar.YEAR));
		Log.i(TAG, "Azan1="+ct3.hour+":"+ct3.minute);
		Log.i(TAG, "Alarm1="+alct3.hour+":"+alct3.minute);
		alct4.set(0, Integer.valueOf(prayerTimesapp.get(5).split(":")[1])-alarm_delay_time, Integer.valueOf(prayerTimesapp.get(5).split(":")[0]), cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH), cal1.get(Calendar.YEAR));
		Log.i(TAG, "Azan1="+ct4.hour+":"+ct4.minute);
		Log.i(TAG, "Alarm1="+alct4.hour+":"+alct4.minute);
		alct5.set(0, Integer.valueOf(prayerTimesapp.get(6).split(":")[1])-alarm_delay_time, Integer.valueOf(prayerTimesapp.get(6).split(":")[0]), cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH), cal1.get(Calendar.YEAR));
		Log.i(TAG, "Azan1="+ct5.hour+":"+ct5.minute);
		Log.i(TAG, "Alarm1="+alct5.hour+":"+alct5.minute);
		
		// Reminder alarms use request codes 11, 21, 31, 41 and 51 (i*10+1), kept apart from azan
		// codes 1 to 5 so both can be pending at once. The extras set here overwrite the azan
		// extras on the shared intent.
		if(preference.getAlarmOK()){
			intent.putExtra("alarm_type", "Alarm");
			intent.putExtra("alarm_message", "Pray!");
			//alarm fajr
	        if(preference.getPlayAlarmFajr()){
	        	// The check uses the shifted time, so a reminder whose lead time has passed is
	        	// skipped even while the prayer itself is still ahead.
	        	if(!alct1.before(ct_now)){
	        		cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(prayerTimesapp.get(0).split(":")[0]));
			        // Calendar is lenient by default, so a 05:03 fajr with delay 10 sets minute
			        // -7, which rolls back to 04:53.
			        cal.set(Calendar.MINUTE, Integer.valueOf(prayerTimesapp.get(0).split(":")[1])-alarm_delay_time);
			        pendingIntent = PendingIntent.getBroadcast(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+500, pendingIntent);
			        Log.i(TAG, "Set Alarm Fajr:"+cal.getTime());
	        	}
	        }else{
	        	pendingIntent = PendingIntent.getBroadcast(context, 11, intent, 0);
		        alarmManager.cancel(pendingIntent);
	        }
	        //alarm dhohr
	        if(preference.getPlayAlarmZohr()){
	        	if(!alct2.before(ct_now)){
			        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(prayerTimesapp.get(2).split(":")[0]));
			        cal.set(Calendar.MINUTE, Integer.valueOf(prayerTimesapp.get(2).split(":")[1])-alarm_delay_time);
			        pendingIntent = PendingIntent.getBroadcast(context, 21, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+500, pendingIntent);
			        Log.i(TAG, "Set Alarm Zohr:"+cal.getTime());
	        	}
	        }else{
	        	pendingIntent = PendingIntent.getBroadcast(context, 21, intent, 0);
		        alarmManager.cancel(pendingIntent);
	        }

	        //alarm asr
	        if(preference.getPlayAlarmAsr()){
	        	if(!alct3.before(ct_now)){
			        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(prayerTimesapp.get(3).split(":")[0]));
			        cal.set(Calendar.MINUTE, Integer.valueOf(prayerTimesapp.get(3).split(":")[1])-alarm_delay_time);
			        pendingIntent = PendingIntent.getBroadcast(context, 31, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+500, pendingIntent);
			        Log.i(TAG, "Set Alarm Asr:"+cal.getTime());
	        	}
	        }else{
	        	pendingIntent = PendingIntent.getBroadcast(context, 31, intent, 0);
		        alarmManager.cancel(pendingIntent);
	        }
			
			//alarm maghrib
	        if(preference.getPlayAlarmMaghrib()){
	        	if(!alct4.before(ct_now)){
			        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(prayerTimesapp.get(5).split(":")[0]));
			        cal.set(Calendar.MINUTE, Integer.valueOf(prayerTimesapp.get(5).split(":")[1])-alarm_delay_time);
			        pendingIntent = PendingIntent.getBroadcast(context, 41, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+500, pendingIntent);
			        Log.i(TAG, "Set Alarm Maghrib:"+cal.getTime());
	        	}
	        }else{
	        	pendingIntent = PendingIntent.getBroadcast(context, 41, intent, 0);
		        alarmManager.cancel(pendingIntent);
	        }
	        
			//alarm isha
	        if(preference.getPlayAlarmIsha()){
	        	if(!alct5.before(ct_now)){
			        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(prayerTimesapp.get(6).split(":")[0]));
			        cal.set(Calendar.MINUTE, Integer.valueOf(prayerTimesapp.get(6).split(":")[1])-alarm_delay_time);
			        pendingIntent = PendingIntent.getBroadcast(context, 51, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+500, pendingIntent);
			        Log.i(TAG, "Set Alarm Isha:"+cal.getTime());
	        	}
	        }else{
	        	pendingIntent = PendingIntent.getBroadcast(context, 51, intent, 0);
		        alarmManager.cancel(pendingIntent);
	        }
		}else{
			// Cancels codes 11, 21, 31, 41 and 51, the same codes the scheduling branch uses.
			for(int i=1;i<6;i++){
				pendingIntent = PendingIntent.getBroadcast(context, (i*10)+1, intent, 0);
		        alarmManager.cancel(pendingIntent);
			}
		}
        
		// The azkar alarm fires at 20:00:00 today under request code 1001, and only if that time
		// is still ahead. With azkar switched off, this block does nothing, so an earlier 1001
		// alarm stays pending until CancelAllAlarms runs.
		if (preference.getAzkarOK()) {
			Time zekr1 = new Time();
			
			intent.putExtra("alarm_type", "Azkar");
			
			if (preference.getAzkarImamRezaA()) {
				intent.putExtra("alarm_message", "ImamReza_a");
				zekr1.set(0, 0, 20, cal.get(Calendar.DAY_OF_MONTH),
						cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
				if (ct_now.before(zekr1)) {
					cal.set(Calendar.HOUR_OF_DAY, 20);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					pendingIntent = PendingIntent.getBroadcast(
							context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarmManager.set(AlarmManager.RTC_WAKEUP,
							cal.getTimeInMillis() + 500, pendingIntent);
					Log.i(TAG, "Azkar:" + cal.getTime());
				}
			} else {
				pendingIntent = PendingIntent.getBroadcast(
						context, 1001, intent, 0);
				alarmManager.cancel(pendingIntent);
			}
		}
	}	
	
	/**
	 * Cancels every request code UpdateAlarms uses: 1 to 5, 11 to 51 and 1001. The Intent targets
	 * AlarmReceiver with no action or data, as in UpdateAlarms, so the lookups match. Code 1001 is
	 * cancelled on each pass of the loop, and passes after the first have no further effect.
	 */
	public void CancelAllAlarms(Context context){
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent(context, AlarmReceiver.class);
		for(int i=1;i<6;i++){
			pendingIntent = PendingIntent.getBroadcast(context, i, intent, 0);
	        alarmManager.cancel(pendingIntent);
	        pendingIntent = PendingIntent.getBroadcast(context, (i*10)+1, intent, 0);
	        alarmManager.cancel(pendingIntent);
	        pendingIntent = PendingIntent.getBroadcast(
					context, 1001, intent, 0);
			alarmManager.cancel(pendingIntent);
		}
	}
}
