/*
 * Robolectric tests for the app's settings and info screens, each built on its own and driven
 * through its views. They cover choosing a city from the list, from GPS or from typed coordinates,
 * and the routing of each Preferences key. They also cover the keys of the alarm and azan option
 * screens, AzanTest's playback toggle and volume slider, and the text of About and Help. Results
 * are read from the default shared preferences, started activities and services, and toasts.
 */
package ir.renmeto.praytimed.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.renmeto.praytimed.PreferenceActivities.AlarmOptions;
import ir.renmeto.praytimed.PreferenceActivities.AzanOptions;
import ir.renmeto.praytimed.PreferenceActivities.Preferences;
import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.AudioPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The screens that need only their own code and resources. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void playableMedia() {
		// Host set-up: Robolectric's MediaPlayer plays any source for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Pops the next activity the app started and returns its class name, or null when none is
	 * queued. Each call consumes one, so repeated calls walk through the starts in order.
	 */
	private String nextStarted() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void citySelectorFiltersAndSavesTheClickedCity() {
		CitySelector screen = Robolectric.buildActivity(CitySelector.class).setup().get();
		ListView list = screen.getListView();
		// All 31 cities are listed before filtering; typing "Ya" leaves two, and position 1 of the
		// filtered list is Yasuj.
		assertEquals(31, list.getAdapter().getCount());
		((EditText) screen.findViewById(R.id.editText1)).setText("Ya");
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertEquals("Yasuj", settings.getString("cityName", null));
		// The city is stored as "latitude,longitude", here with four decimals, and choosing one
		// also toasts and closes the list.
		assertEquals("30.6682,51.5880", settings.getString("city", null));
		assertEquals("New setting saved", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(CitySelector.class).setup().get();
		screen.findViewById(R.id.button1).performClick();
		assertEquals(MyPlaceGPS.class.getName(), nextStarted());
		screen.findViewById(R.id.button2).performClick();
		assertEquals(CustomP.class.getName(), nextStarted());
	}

	@Test
	public void myPlaceFillsFromGpsAndSavesOnlyValidCoordinates() {
		ActivityController<MyPlaceGPS> gps = Robolectric.buildActivity(MyPlaceGPS.class).setup();
		MyPlaceGPS screen = gps.get();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.7);
		fix.setLongitude(51.4);
		// Feeds a GPS fix to the location manager; idling the looper delivers it to the screen's
		// listener, which fills both fields.
		shadowOf(locations).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		EditText lat = (EditText) screen.findViewById(R.id.editText1);
		EditText lng = (EditText) screen.findViewById(R.id.editText2);
		assertEquals("35.7", lat.getText().toString());
		assertEquals("51.4", lng.getText().toString());

		lat.setText("95");
		screen.findViewById(R.id.button1).performClick();
		lat.setText("north");
		screen.findViewById(R.id.button1).performClick();
		// A latitude above 90 and one that is not a number are both refused, so nothing has been
		// stored yet.
		assertNull(settings.getString("city", null));

		lat.setText("35.7");
		screen.findViewById(R.id.button1).performClick();
		assertEquals("35.7,51.4", settings.getString("city", null));
		assertEquals("My place", settings.getString("cityName", null));
		lat.setText("-33.9");
		screen.findViewById(R.id.button1).performClick();
		// A negative latitude, south of the equator, is accepted and replaces the earlier value.
		assertEquals("-33.9,51.4", settings.getString("city", null));

		gps.destroy();
		// Destroying the screen must unregister its location listener.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void preferencesRouteEachKey() {
		ActivityController<Preferences> shown = Robolectric.buildActivity(Preferences.class).setup();
		Preferences screen = shown.get();
		// Defaults before any change: the method summary is Tehran, and midnight is counted as
		// 11:15 after dhuhr.
		assertEquals("Tehran", screen.findPreference("caltype").getSummary());
		assertEquals("11:15 after dhuhr", screen.findPreference("midnighttype").getSummary());
		String[][] routes = {{"alarm_options", AlarmOptions.class.getName()}, {"azan_options", AzanOptions.class.getName()},
				{"city_select", CitySelector.class.getName()}, {"azan_select", null}, {"first_run", FirstStart.class.getName()}};
		// Each key is clicked the way a tap on its row would be, and the next started activity
		// must match; "azan_select" expects none.
		for (String[] route : routes) {
			screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference(route[0]));
			assertEquals(route[0], route[1], nextStarted());
		}
		// The demo build keeps the azan picker locked.
		assertTrue(ShadowToast.showedToast("This is the demo version: buy the full version to choose an azan"));
		assertTrue(screen.isFinishing());
		shown.destroy();

		// The routed clicks leave the first screen finishing, so a fresh one is built for the
		// checks below.
		shown = Robolectric.buildActivity(Preferences.class).setup();
		screen = shown.get();
		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("ver"));
		assertEquals("PrayTimeD", ShadowToast.getTextOfLatestToast());
		((ListPreference) screen.findPreference("caltype")).setValue("MWL");
		assertEquals("MWL", screen.findPreference("caltype").getSummary());
		// A method change only rewrites the summary, while a language change restarts Preferences
		// and finishes the current screen.
		assertFalse(screen.isFinishing());
		((ListPreference) screen.findPreference("langs")).setValue("fa");
		assertEquals(Preferences.class.getName(), nextStarted());
		assertTrue(screen.isFinishing());
		// Once destroyed, the finished screen no longer restarts on a change: only its successor does.
		shown.destroy();
		screen = Robolectric.buildActivity(Preferences.class).setup().get();
		((ListPreference) screen.findPreference("langs")).setValue("en");
		assertEquals(Preferences.class.getName(), nextStarted());
		// Exactly one restart is queued for the language change.
		assertNull(nextStarted());
	}

	@Test
	public void alarmAndAzanOptionsHoldTheirKeys() {
		// Only indexes 0, 2, 3, 5 and 6 are checked for the per-time keys on both option screens.
		AlarmOptions alarms = Robolectric.buildActivity(AlarmOptions.class).setup().get();
		for (String key : new String[] {"alarm_ok", "alarmtime0", "alarmtime2", "alarmtime3", "alarmtime5", "alarmtime6", "alarm_min", "alarm_sound"})
			assertNotNull(key, alarms.findPreference(key));
		AzanOptions azan = Robolectric.buildActivity(AzanOptions.class).setup().get();
		for (String key : new String[] {"azan_ok", "azantime0", "azantime2", "azantime3", "azantime5", "azantime6", "azkar_ok", "azkar_imamrezaa"})
			assertNotNull(key, azan.findPreference(key));
		ListView list = azan.getListView();
		// The last row of the azan options list opens AzanTest.
		shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
		assertEquals(AzanTest.class.getName(), nextStarted());
	}

	@Test
	public void azanTestPlaysTogglesAndSetsVolume() {
		settings.edit().putString("custom_azan", "Salimi.mp3").commit();
		AzanTest screen = Robolectric.buildActivity(AzanTest.class).setup().get();
		// Opening AzanTest copies custom_azan into customaudio and starts AudioPlayer.
		assertEquals("Salimi.mp3", settings.getString("customaudio", null));
		assertEquals(AudioPlayer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Runs the service so the toggle has something to stop; afterwards, the button offers to
		// play again.
		ServiceController<AudioPlayer> player = Robolectric.buildService(AudioPlayer.class).create().startCommand(0, 1);
		Button toggle = (Button) screen.findViewById(R.id.button1);
		toggle.performClick();
		assertEquals(AudioPlayer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		player.destroy();
		assertEquals("Play azan", toggle.getText().toString());

		SeekBar slider = (SeekBar) screen.findViewById(R.id.volume_slider);
		slider.setProgress(3);
		// Slider progress maps one-to-one onto the music stream volume, and the value is also
		// saved as CurVol.
		assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(3, settings.getInt("CurVol", -1));
	}

	@Test
	public void aboutAndHelpShowTheirParagraphs() {
		Activity about = Robolectric.buildActivity(About.class).setup().get();
		String text = ((TextView) about.findViewById(R.id.textView1)).getText().toString();
		// About's text must open with a pair of newlines and contain at least one more paragraph
		// break.
		assertTrue(text, text.startsWith("\n\nPrayTimeD shows") && text.contains("\n\nIt can play"));
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
		Activity help = Robolectric.buildActivity(Help.class).setup().get();
		text = ((TextView) help.findViewById(R.id.textView1)).getText().toString();
		// Counts the pieces between "\n\n" separators, minus one. String.split drops trailing
		// empty pieces, so a separator at the very end would not be counted.
		assertEquals(4, text.split("\n\n").length - 1);
	}
}
