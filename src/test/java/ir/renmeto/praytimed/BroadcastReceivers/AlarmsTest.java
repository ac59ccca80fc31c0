/*
 * Drives Manager's alarm schedule through Robolectric's AlarmManager, fires chosen alarms and
 * checks which player service starts, what notification or dialog it shows and how the players
 * react to calls, missing recordings and a failed event. Each test first moves the clock into the
 * local afternoon, so which alarms remain today is fixed. scheduled() indexes the pending alarms
 * by request code. fire() triggers one and returns the service it started. UpdateAlarms must
 * therefore run before fire, or the lookup finds nothing. The default time zone is JVM-wide, so
 * the setup's zone change is undone after each test.
 */
package ir.renmeto.praytimed.BroadcastReceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import ir.renmeto.praytimed.Activities.AlarmDialog;
import ir.renmeto.praytimed.Activities.Main;
import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.Manager.Preference;
import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.AlarmPlayer;
import ir.renmeto.praytimed.Services.AudioPlayer;
import ir.renmeto.praytimed.Services.AzanPlayer;
import ir.renmeto.praytimed.Services.AzkarPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.util.DataSource;

/** The alarm schedule, the fired alerts and their players, and boot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlarmsTest.CopyingPendingIntent.class)
public class AlarmsTest {

	/** A phone's PendingIntent keeps a copy of its intent; Robolectric's keeps the caller's object. */
	@Implements(PendingIntent.class)
	public static class CopyingPendingIntent extends ShadowPendingIntent {
		/**
		 * If the same Intent object is edited after scheduling, a PendingIntent made earlier keeps
		 * the extras it was given, as on a device.
		 */
		@Implementation
		protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
			return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * pref comes from this manager, so settings the tests write go through the Preference it hands
	 * out.
	 */
	private final Manager manager = new Manager(app);
	private final Preference pref = manager.getPreference();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Kept so restoreZone can put back the zone that afternoon() replaces.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/**
	 * Puts the phone in a whole-hour zone where it is now between 13:00 and 14:00, in a city at
	 * that zone's meridian, so that fajr and dhuhr have passed and the rest of the day is ahead.
	 */
	@Before
	public void afternoon() {
		// Worked case: at 09 UTC offset is 4, and the zone is Etc/GMT-4, which is UTC+4 because
		// Etc names invert the sign, so the local hour is 13. At 20 UTC offset is -7 and Etc/GMT+7
		// gives 13 again.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = 13 - utcHour;
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
		// Robolectric's clock is set to the real time that Calendar.getInstance reads, so
		// scheduled trigger times and the tests' expected times share one now.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// 15 degrees of longitude per hour puts the city on the zone's meridian, e.g. offset 4
		// gives longitude 60, so local noon and solar noon agree.
		pref.setCityCordinate("32," + offset * 15);
		// Every data source reports a 1000 ms duration with no preparation delay, so the players
		// can prepare and start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Later alarms with an already seen request code replace the earlier one in the map.
	 */
	private Map<Integer, ScheduledAlarm> scheduled() {
		Map<Integer, ScheduledAlarm> byCode = new HashMap<Integer, ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			byCode.put(shadowOf(alarm.operation).getRequestCode(), alarm);
		return byCode;
	}

	/**
	 * Turns an "HH:mm" prayer time into today's millis, moved earlier by minutesBefore. Calendar
	 * is lenient, so "15:05" with 10 sets minute -5 and rolls back to 14:55.
	 */
	private static long today(String time, int minutesBefore) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
		cal.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]) - minutesBefore);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// The extra 500 ms centres the callers' 999 ms tolerance, which then accepts a trigger
		// from 0.5 s before the whole minute to 1.5 s after it.
		return cal.getTimeInMillis() + 500;
	}

	/**
	 * Turns on azan for all five prayers, the asr alarm 10 minutes ahead, and the Imam Reza azkar.
	 */
	private void switchEverythingOn() {
		pref.setAzanOK(true);
		pref.setPlayAzanFajr(true);
		pref.setPlayAzanZohr(true);
		pref.setPlayAzanAsr(true);
		pref.setPlayAzanMaghrib(true);
		pref.setPlayAzanIsha(true);
		pref.setAlarmOK(true);
		pref.setPlayAlarmAsr(true);
		pref.setAlarmDelayMinutes("10");
		pref.setAzkarOK(true);
		pref.setAzkarImamRezaA(true);
	}

	private String fire(int code) {
		shadowOf(alarms).fireAlarm(scheduled().get(code));
		// The broadcast is only delivered once the main looper runs.
		ShadowLooper.idleMainLooper();
		// Consumes the next entry in the started-service queue, so each fire reports the service
		// it started.
		return shadowOf(app).getNextStartedService().getComponent().getClassName();
	}

	@Test
	public void scheduleHoldsTheDaysRemainingAlarms() {
		// The first launch runs with everything off, as ShowTime does.
		manager.UpdateAlarms(app);
		assertTrue(scheduled().isEmpty());
		switchEverythingOn();
		manager.UpdateAlarms(app);
		// Request codes map to list entries: 3 is asr (entry 3), 4 maghrib (entry 5), 5 isha
		// (entry 6), 31 the asr alarm, 1001 the azkar at 20:00; fajr and dhuhr have passed in the
		// afternoon, leaving five.
		ArrayList<String> times = manager.GetPrayTimes(Calendar.getInstance(), true);
		Map<Integer, ScheduledAlarm> set = scheduled();
		// The key set is the failure message, to show which codes were present.
		assertEquals(set.keySet().toString(), 5, set.size());
		assertEquals(today(times.get(3), 0), set.get(3).triggerAtTime, 999);
		assertEquals(today(times.get(5), 0), set.get(4).triggerAtTime, 999);
		assertEquals(today(times.get(6), 0), set.get(5).triggerAtTime, 999);
		assertEquals(today(times.get(3), 10), set.get(31).triggerAtTime, 999);
		assertEquals(today("20:00", 0), set.get(1001).triggerAtTime, 999);

		pref.setPlayAzanMaghrib(false);
		pref.setAlarmOK(false);
		// Rebuilding drops maghrib's 4 and the alarm's 31, so UpdateAlarms removes alarms whose
		// setting went off, not only adds.
		manager.UpdateAlarms(app);
		// A TreeSet sorts the codes so the string is stable.
		assertEquals("[3, 5, 1001]", new java.util.TreeSet<Integer>(scheduled().keySet()).toString());

		manager.CancelAllAlarms(app);
		assertTrue(scheduled().isEmpty());
	}

	@Test
	public void firedAzanPlaysAndItsNotificationStopsIt() throws Exception {
		// With everything off this first pass schedules nothing, as on first launch.
		manager.UpdateAlarms(app);
		switchEverythingOn();
		manager.UpdateAlarms(app);
		assertEquals(AzanPlayer.class.getName(), fire(3));
		// Every fired alert in these tests reuses notification id 2, so the later ones replace the
		// azan's.
		Notification shown = shadowOf(notifications).getNotification(2);
		assertEquals("Asr", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Stop azan", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// It scheduled again: asr's own alarm is still there for today.
		assertTrue(scheduled().containsKey(3));

		// The notification's tap intent stops AzanPlayer and clears the notification.
		shown.contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertEquals(AzanPlayer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(notifications).getNotification(2));

		assertEquals(AlarmPlayer.class.getName(), fire(31));
		assertEquals("Prayer time is near", shadowOf(notifications).getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(AzkarPlayer.class.getName(), fire(1001));
		assertEquals("Salawat of Imam Reza", shadowOf(notifications).getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void dialogFormOpensAlarmDialogWhoseButtonAndBackStopThePlayers() {
		switchEverythingOn();
		pref.setAlarmShowType("dialog");
		manager.UpdateAlarms(app);
		fire(31);
		// In dialog form nothing is posted; the alert opens AlarmDialog instead.
		assertEquals(0, shadowOf(notifications).size());
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmDialog.class.getName(), opened.getComponent().getClassName());
		// Built with the started intent so the dialog sees the same extras the alarm sent.
		AlarmDialog dialog = Robolectric.buildActivity(AlarmDialog.class, opened).setup().get();
		assertEquals("Get ready for prayer", ((android.widget.TextView) dialog.findViewById(R.id.textViewTime)).getText().toString());
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(AlarmPlayer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(dialog.isFinishing());

		// A second instance from the same intent checks that the back key alone also finishes it.
		dialog = Robolectric.buildActivity(AlarmDialog.class, opened).setup().get();
		assertFalse(dialog.isFinishing());
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void playersPlayTheirSounds() {
		// Robolectric reports the call state inside listen(), before onCreate has made the player;
		// a phone posts it to the main thread. A state no player handles keeps that call harmless.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(-1);
		// Each service stores its MediaPlayer in a field named player; startCommand(0, 1) passes
		// flags 0 and start id 1.
		for (Class<? extends android.app.Service> player : new Class[] {AzanPlayer.class, AlarmPlayer.class, AzkarPlayer.class}) {
			android.app.Service service = Robolectric.buildService(player).create().startCommand(0, 1).get();
			assertTrue(player.getSimpleName(), shadowOf(mediaPlayerOf(service, "player")).isReallyPlaying());
		}
	}

	@Test
	public void aCallStopsTheAlarmAndAzkarServicesAndAnEndedAzanNoLongerListens() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(-1);
		for (Class<? extends android.app.Service> player : new Class[] {AlarmPlayer.class, AzkarPlayer.class}) {
			android.app.Service service = Robolectric.buildService(player).create().startCommand(0, 1).get();
			// Ringing must make each service stop itself; the state goes back to -1 before the
			// next service listens, so it does not start already ringing.
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
			assertTrue(player.getSimpleName(), shadowOf(service).isStoppedBySelf());
			shadowOf(phone).setCallState(-1);
		}
		// The azan service is destroyed before the call state changes; its player must stay
		// released (END) rather than react to the idle state.
		android.app.Service azan = Robolectric.buildService(AzanPlayer.class).create().startCommand(0, 1).destroy().get();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayerOf(azan, "player")).getState());
	}

	@Test
	public void azanPlaysTheSelectedRecordingOrTheBundledOneWhenItIsMissing() {
		String folder = android.os.Environment.getExternalStorageDirectory() + "/TimeFG/";
		// Setting this path as a data source throws, which stands for a recording absent from the
		// folder.
		ShadowMediaPlayer.addException(DataSource.toDataSource(folder + "Missing.mp3"), new java.io.IOException("no such file"));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(-1);
		pref.setCustomAzan("Salimi.mp3");
		android.app.Service azan = Robolectric.buildService(AzanPlayer.class).create().startCommand(0, 1).get();
		assertEquals(DataSource.toDataSource(folder + "Salimi.mp3"), shadowOf(mediaPlayerOf(azan, "player")).getDataSource());

		pref.setCustomAzan("Missing.mp3");
		pref.setCustomAudio("Missing.mp3");
		// A missing custom azan falls back to the bundled raw azan; the preview player
		// AudioPlayer, field aplayer, does the same for a missing custom audio.
		azan = Robolectric.buildService(AzanPlayer.class).create().startCommand(0, 1).get();
		assertEquals(R.raw.az6, shadowOf(mediaPlayerOf(azan, "player")).getSourceResId());
		org.robolectric.android.controller.ServiceController<AudioPlayer> preview = Robolectric.buildService(AudioPlayer.class).create().startCommand(0, 1);
		assertEquals(R.raw.az6, shadowOf(mediaPlayerOf(preview.get(), "aplayer")).getSourceResId());
		// Destroying the preview releases its player after the check.
		preview.destroy();
	}

	@Test
	public void aFailedEventStillSchedulesTheNext() {
		switchEverythingOn();
		// The intent carries no alarm_type or alarm_message extras, so handling the event fails;
		// the test expects the error toast and that asr is still scheduled afterwards.
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
		assertEquals("Error! Please send log files to support@mail.example", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(scheduled().containsKey(3));
	}

	/**
	 * getDeclaredField sees only fields declared on the service's own class, not inherited ones. A
	 * wrong name becomes an AssertionError so the test fails with the cause.
	 */
	private static android.media.MediaPlayer mediaPlayerOf(Object service, String name) {
		try {
			java.lang.reflect.Field field = service.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (android.media.MediaPlayer) field.get(service);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void bootOpensMain() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot broadcast is delivered on the main looper; the receiver must start Main.
		ShadowLooper.idleMainLooper();
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
