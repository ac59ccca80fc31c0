/*
 * Robolectric tests for the two main screens. They cover ShowTime's ongoing notification and its
 * on/off setting, and the menu that ShowTime and Main share, including its exit item. They also
 * cover Main's eight-row list of today's times with the next time highlighted, and the time-left
 * formatter. Settings are written through the app's Preference wrapper before each screen is
 * built.
 */
package ir.renmeto.praytimed.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import ir.renmeto.praytimed.Helper.TimeHelper;
import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.Manager.Preference;
import ir.renmeto.praytimed.PreferenceActivities.Preferences;
import ir.renmeto.praytimed.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ShowTime's notification and menu, and Main's list of today's times. */
@RunWith(RobolectricTestRunner.class)
public class ShowTimeAndMainTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Preference pref = new Preference(app);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void notFirstStart() {
		// Each test starts with the first-start flag cleared.
		pref.setFirstStart(false);
	}

	private String nextStarted() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void ongoingNotificationFollowsTheSetting() {
		Robolectric.buildActivity(ShowTime.class).setup();
		Notification shown = shadowOf(notifications).getNotification(1);
		assertNotNull(shown);
		assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		pref.setNothificationOK(false);
		Robolectric.buildActivity(ShowTime.class).setup();
		// The first ShowTime posted notification 1. With the setting off, a fresh ShowTime leaves
		// none, so it also removes the one already shown.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void menuOfBothScreens() {
		Object[][] routes = {{R.id.item_help, Help.class}, {R.id.item_qibla, Qiblah.class}, {R.id.item_about, About.class},
				{R.id.item_place, CitySelector.class}, {R.id.item_settings, Preferences.class}};
		for (Class<? extends Activity> screen : new Class[] {ShowTime.class, Main.class}) {
			for (Object[] route : routes) {
				Activity shown = Robolectric.buildActivity(screen).setup().get();
				shadowOf(shown).clickMenuItem((Integer) route[0]);
				assertEquals(screen.getSimpleName(), ((Class<?>) route[1]).getName(), nextStarted());
			}
			// Azkar reminders are switched on first, so exit is checked with them enabled:
			// afterwards, no alarm is scheduled and no notification remains.
			pref.setAzkarOK(true);
			pref.setAzkarImamRezaA(true);
			Activity shown = Robolectric.buildActivity(screen).setup().get();
			shadowOf(shown).clickMenuItem(R.id.item_exit);
			assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
			assertEquals(0, shadowOf(notifications).size());
			assertTrue(shown.isFinishing());
		}
	}

	@Test
	public void mainListsTodaysTimesAroundTheNextOne() throws Exception {
		// A whole-hour zone where it is now 21:xx, in a city on its meridian: isha has passed
		// and midnight (dhuhr + 11:15) is next.
		int offset = Math.floorMod(21 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
		TimeZone zone = TimeZone.getDefault();
		// Etc/GMT zone names invert the sign, so an offset of -6 becomes Etc/GMT+6, six hours
		// behind UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
		// A longitude of offset times 15 degrees puts the city on the zone's central meridian, at
		// latitude 32.
		pref.setCityCordinate("32," + offset * 15);
		org.robolectric.android.controller.ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		ListView list = main.getListView();
		String[] names = app.getResources().getStringArray(R.array.Oghat);
		String[] times = new Manager(app).getAllPrayTimes();
		// The expected times are taken while the zone is set, and the old default is restored
		// before any assertion can fail.
		TimeZone.setDefault(zone);
		assertEquals(8, list.getAdapter().getCount());
		// Only rows 6 and 7 are coloured, row 7 in the same green that MyCompassView uses for its
		// needle; every other row must be neither colour.
		int[] colours = {Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.RED, Color.rgb(39, 151, 12)};
		for (int i = 0; i < 8; i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.textView1);
			assertEquals(names[i], name.getText().toString());
			assertEquals(times[i], ((TextView) row.findViewById(R.id.textView2)).getText().toString());
			if (colours[i] != Color.BLACK)
				assertEquals(names[i], colours[i], name.getCurrentTextColor());
			else
				assertTrue(names[i], name.getCurrentTextColor() != Color.RED && name.getCurrentTextColor() != colours[7]);
		}

		String date = ((TextView) main.findViewById(R.id.dateView)).getText().toString();
		// Setting the coordinates does not change the city name, which stays Shahrekord.
		assertTrue(date, date.endsWith("City: Shahrekord"));
		main.findViewById(R.id.dateView).performClick();
		assertEquals(ShowTime.class.getName(), nextStarted());
		assertTrue(main.isFinishing());
		// The minute refresh ends with the screen.
		controller.destroy();
		// java.util.Timer throws IllegalStateException when work is scheduled on a cancelled
		// timer, so the throw proves that destroy cancelled myTimer.
		java.lang.reflect.Field timer = Main.class.getDeclaredField("myTimer");
		timer.setAccessible(true);
		try {
			((java.util.Timer) timer.get(main)).schedule(new java.util.TimerTask() {
				public void run() {
				}
			}, 0);
			throw new AssertionError("the refresh timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void timeLeftRoundsMinutesUpIntoTheHour() {
		// 3725 s is 1 h 2 min 5 s, and the leftover seconds round the minutes up to 03.
		assertEquals("01:03", TimeHelper.secondsToTime(3725));
		assertEquals("00:02", TimeHelper.secondsToTime(120));
		// 10790 s is 2 h 59 min 50 s; rounding up gives 180 minutes, which carry into the hour as
		// 03:00.
		assertEquals("03:00", TimeHelper.secondsToTime(10790));
	}
}
