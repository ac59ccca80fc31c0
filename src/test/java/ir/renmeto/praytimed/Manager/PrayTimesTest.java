/*
 * Each test sets preferences, asks Manager.GetPrayTimes for one date and compares the times within
 * two minutes to minutes worked out beforehand. The list holds eight times in this order: fajr,
 * sunrise, dhuhr, asr, sunset, maghrib, isha, midnight. The default settings give Shahrekord. The
 * tests also cover the asr rule, calculation methods, high-latitude rules, a summer clock, 12-hour
 * form and two midnight rules. Only the default time zone is restored afterwards, since it is
 * JVM-wide.
 */
package ir.renmeto.praytimed.Manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The day's times through Manager, checked against an independent (NOAA) sun calculation.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayTimesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Manager manager = new Manager(app);
	private final Preference pref = manager.getPreference();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Takes a 1-based month and converts it to Calendar's 0-based one; true asks for the 24-hour
	 * "HH:mm" form.
	 */
	private ArrayList<String> times(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day);
		return manager.GetPrayTimes(cal, true);
	}

	/**
	 * The difference is wrapped around 1440, so 23:59 against 00:01 counts as 2 minutes, within
	 * the 2-minute tolerance.
	 */
	private static void assertNear(double expectedMinutes, String time) {
		String[] hm = time.split(":");
		double minutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
		double diff = Math.abs(minutes - expectedMinutes) % 1440;
		assertEquals(time + " vs " + expectedMinutes, 0, Math.min(diff, 1440 - diff), 2);
	}

	/**
	 * Hours may exceed 24 for the next day, e.g. hm(29, 35.0) is the next 05:35.
	 */
	private static double hm(int hours, double minutes) {
		return hours * 60 + minutes;
	}

	@Test
	public void defaultSettingsGiveShahrekordsEightTimes() {
		ArrayList<String> t = times(2026, 12, 16);
		assertEquals(8, t.size());
		double[] expected = {hm(5, 35.0), hm(7, 0.8), hm(12, 2.1), hm(14, 45.1), hm(17, 3.3), hm(17, 22.6),
				hm(18, 11.1), hm(23, 17.1)};
		for (int i = 0; i < 8; i++)
			assertNear(expected[i], t.get(i));
	}

	@Test
	public void methodAnglesAndAsrJuristic() {
		pref.setAsrType("Hanafi");
		// Hanafi asr, with a shadow twice the object's length, comes later than the Shafii one.
		assertNear(hm(17, 6.1), times(2026, 6, 21).get(3));
		pref.setAsrType("Shafii");
		pref.setCalculateType("MWL");
		ArrayList<String> t = times(2026, 6, 21);
		assertNear(hm(3, 19.1), t.get(0));
		// MWL's maghrib is sunset itself.
		assertEquals(t.get(4), t.get(5));
		assertNear(hm(20, 51.0), t.get(6));
		pref.setCalculateType("Makkah");
		// Makkah's isha is a fixed 90 minutes after that day's sunset, 19:16.6.
		assertNear(hm(19, 16.6) + 90, times(2026, 6, 21).get(6));
	}

	@Test
	public void highLatitudeRulesBoundTwilight() {
		// Oslo at midsummer: the sun never goes 17.7 degrees down, so fajr and isha come from
		// the night between sunset 21:43.9 and sunrise 02:53.8 (310 minutes).
		pref.setCityCordinate("59.91,10.75");
		// Oslo gets a fixed UTC+1 offset instead of the default zone.
		pref.setCustomTimeZoneOK(true);
		pref.setCustomTimeZone("1");
		pref.setHightLatsType("OneSeventh");
		ArrayList<String> t = times(2026, 6, 21);
		// One seventh of the 310-minute night is 44.3 minutes: fajr 02:09.5, isha 22:28.2.
		assertNear(hm(2, 53.8) - 310 / 7.0, t.get(0));
		assertNear(hm(21, 43.9) + 310 / 7.0, t.get(6));
		pref.setHightLatsType("MidNight");
		// MidNight puts fajr half the night, 155 minutes, before sunrise.
		assertNear(hm(2, 53.8) - 155, times(2026, 6, 21).get(0));
		pref.setHightLatsType("AngleBased");
		t = times(2026, 6, 21);
		// AngleBased takes angle/60 of the night: 310 × 17.7 / 60 = 91.5 minutes for fajr, 310 ×
		// 14 / 60 = 72.3 for isha.
		assertNear(hm(2, 53.8) - 310 * 17.7 / 60, t.get(0));
		assertNear(hm(21, 43.9) + 310 * 14 / 60, t.get(6));
	}

	@Test
	public void summerClockShiftsEveryTimeByTheZonesSaving() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		pref.setCityCordinate("52.52,13.4");
		ArrayList<String> plain = times(2026, 6, 21);
		// Written straight to the shared preferences under the summer_clock key.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("summer_clock", true).commit();
		ArrayList<String> summer = times(2026, 6, 21);
		// Midnight, entry 7, is left out. Adding 1440 before the modulo counts 23:30 to 00:30 as
		// 60 minutes.
		for (int i = 0; i < 7; i++) {
			String[] a = plain.get(i).split(":"), b = summer.get(i).split(":");
			int shift = (Integer.parseInt(b[0]) - Integer.parseInt(a[0])) * 60
					+ Integer.parseInt(b[1]) - Integer.parseInt(a[1]);
			assertEquals(plain.get(i) + " -> " + summer.get(i), 60, (shift + 1440) % 1440);
		}
	}

	@Test
	public void twelveHourFormAndHalfNightMidnight() {
		// ty1 picks the half-night midnight; false gives the 12-hour form with no leading zero and
		// an am/pm suffix.
		pref.setMidNightCalcType("ty1");
		ArrayList<String> h24 = times(2026, 12, 16);
		Calendar cal = Calendar.getInstance();
		cal.set(2026, 11, 16);
		ArrayList<String> h12 = manager.GetPrayTimes(cal, false);
		assertEquals("5:35 am", h12.get(0));
		assertEquals("5:23 pm", h12.get(5));
		// Midnight is halfway from maghrib's sunset to the next fajr, in both forms.
		assertNear((hm(17, 3.3) + hm(29, 35.0)) / 2, h24.get(7));
		// Holds only while this midnight falls in the 23rd hour: the 12-hour form keeps the
		// minutes and shows 11 pm.
		assertEquals("11" + h24.get(7).substring(2) + " pm", h12.get(7));
	}

	@Test
	public void dhuhrPlusElevenFifteenMidnightInBothForms() {
		Calendar cal = Calendar.getInstance();
		cal.set(2026, 11, 16);
		assertEquals("12:02", times(2026, 12, 16).get(2));
		// The default midnight is dhuhr plus 11:15: 12:02 + 11:15 = 23:17.
		assertEquals("23:17", times(2026, 12, 16).get(7));
		assertEquals("11:17 pm", manager.GetPrayTimes(cal, false).get(7));
		// Dhuhr at 12:47 carries its minutes past midnight: 00:02, not 24:02.
		pref.setCustomTimeZoneOK(true);
		pref.setCustomTimeZone("4.25");
		assertEquals("00:02", times(2026, 12, 16).get(7));
		// In the 12-hour form hour zero shows as 12 am.
		assertEquals("12:02 am", manager.GetPrayTimes(cal, false).get(7));
	}
}
