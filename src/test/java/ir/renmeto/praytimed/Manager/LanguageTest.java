package ir.renmeto.praytimed.Manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import ir.renmeto.praytimed.Activities.CitySelector;
import ir.renmeto.praytimed.BroadcastReceivers.AlarmReceiver;
import ir.renmeto.praytimed.PreferenceActivities.Preferences;
import ir.renmeto.praytimed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 16: the `langs` setting picks Persian or English text. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private String[] shown(String language) {
		new Preference(app).setLanguage(language);
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		CitySelector cities = Robolectric.buildActivity(CitySelector.class).setup().get();
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("alarm_type", "Azan").putExtra("alarm_message", "Pray!x"));
		ShadowLooper.idleMainLooper();
		Notification azan = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		return new String[] {settings.findPreference("caltype").getTitle().toString(),
				((Button) cities.findViewById(R.id.button2)).getText().toString(),
				azan.extras.getCharSequence(Notification.EXTRA_TEXT).toString()};
	}

	@Test
	public void persianAndEnglishScreens() {
		String[] fa = shown("fa");
		assertEquals("روش محاسبه", fa[0]);
		assertEquals("یافتن مکان", fa[1]);
		assertEquals("توقف اذان", fa[2]);
		String[] en = shown("en");
		assertEquals("Calculation method", en[0]);
		assertEquals("Find a place", en[1]);
		assertEquals("Stop azan", en[2]);
	}
}
