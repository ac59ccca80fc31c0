/*
 * Sets the language preference, builds the settings, city search, About and Help screens and posts
 * an azan through AlarmReceiver, then reads one text from each into a fixed-order array. The test
 * compares a Persian run and an English run of that array. Between them it filters the city list,
 * picks the first match and checks that the stored coordinate and ShowTime's date line follow.
 */
package ir.renmeto.praytimed.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ir.renmeto.praytimed.Activities.About;
import ir.renmeto.praytimed.Activities.CitySelector;
import ir.renmeto.praytimed.Activities.Help;
import ir.renmeto.praytimed.Activities.ShowTime;
import ir.renmeto.praytimed.BroadcastReceivers.AlarmReceiver;
import ir.renmeto.praytimed.PreferenceActivities.Preferences;
import ir.renmeto.praytimed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The `langs` setting picks Persian or English text. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Array order: 0 calculation-method title, 1 city search button, 2 azan notification text, 3
	 * second midnight choice, 4 second alert-form choice, 5 About text, 6 Help text, 7 city list
	 * entry 30. The language is written first so every screen built after it reads it.
	 */
	private String[] shown(String language) {
		new Preference(app).setLanguage(language);
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		CitySelector cities = Robolectric.buildActivity(CitySelector.class).setup().get();
		// An explicit broadcast to AlarmReceiver with azan extras; the looper idle delivers it
		// before the notification is read.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("alarm_type", "Azan").putExtra("alarm_message", "Pray!x"));
		ShadowLooper.idleMainLooper();
		Notification azan = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		return new String[] {settings.findPreference("caltype").getTitle().toString(),
				((Button) cities.findViewById(R.id.button2)).getText().toString(),
				azan.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
				((ListPreference) settings.findPreference("midnighttype")).getEntries()[1].toString(),
				((ListPreference) settings.findPreference("alarm_type")).getEntries()[1].toString(),
				text(About.class, R.id.textView1), text(Help.class, R.id.textView1), (String) cities.getListAdapter().getItem(30)};
	}

	/**
	 * Builds the screen fresh and returns the text of the view with the given id.
	 */
	private static String text(Class<? extends Activity> screen, int id) {
		return ((TextView) Robolectric.buildActivity(screen).setup().get().findViewById(id)).getText().toString();
	}

	@Test
	public void persianAndEnglishScreens() {
		String[] fa = shown("fa");
		assertEquals("روش محاسبه", fa[0]);
		assertEquals("یافتن مکان", fa[1]);
		assertEquals("توقف اذان", fa[2]);
		assertEquals("نیمه میان غروب و صبح", fa[3]);
		assertEquals("پنجره", fa[4]);
		assertTrue(fa[5], fa[5].contains("اوقات شرعی روز"));
		assertTrue(fa[6], fa[6].contains("روش محاسبه"));
		assertEquals("یاسوج", fa[7]);
		CitySelector cities = Robolectric.buildActivity(CitySelector.class).setup().get();
		((EditText) cities.findViewById(R.id.editText1)).setText("یاس");
		shadowOf(cities.getListView()).performItemClick(0);
		assertEquals("30.6682,51.5880", new Preference(app).getCityCordinate());
		// Marked done so ShowTime is not built as a first start; its date text then opens with the
		// chosen city's name and a newline.
		new Preference(app).setFirstStart(false);
		assertTrue(text(ShowTime.class, R.id.todayDate).startsWith("یاسوج\n"));
		String[] en = shown("en");
		assertEquals("Calculation method", en[0]);
		assertEquals("Find a place", en[1]);
		assertEquals("Stop azan", en[2]);
		assertEquals("Half of the night", en[3]);
		assertEquals("Yasuj", en[7]);
	}
}
