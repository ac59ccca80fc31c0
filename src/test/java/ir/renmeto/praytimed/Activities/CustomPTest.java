/*
 * Robolectric test for CustomP's place lookup. A typed name goes to the geocoding server started
 * before the class, and the returned latitude and longitude land in two text views. button2 then
 * saves them as "city", with the name as "cityName". A name the server cannot place yields 0.0,
 * 0.0, an "Error!" toast and no change to the saved city.
 */
package ir.renmeto.praytimed.Activities;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import ir.renmeto.praytimed.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A place looked up by name on the geocoding stand-in (stubs/StubServer.java). */
@RunWith(RobolectricTestRunner.class)
public class CustomPTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		// The stand-in is in the default package (stubs/ is a test source root).
		Class.forName("StubServer").getMethod("start", int.class).invoke(null, 80);
	}

	private static String[] lookUp(CustomP screen, String name) throws InterruptedException {
		((EditText) screen.findViewById(R.id.editText1)).setText(name);
		TextView lat = (TextView) screen.findViewById(R.id.textView2);
		TextView lng = (TextView) screen.findViewById(R.id.textView3);
		// Cleared first so the loop below can tell the new answer has arrived when the text
		// becomes non-empty; otherwise a repeat lookup would return at once with the old value.
		lat.setText("");
		screen.findViewById(R.id.button1).performClick();
		// Waits up to about ten seconds, idling the main looper so the lookup's result can be
		// posted to the views.
		for (int i = 0; i < 200 && lat.getText().length() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return new String[] {lat.getText().toString(), lng.getText().toString()};
	}

	@Test
	public void namedPlaceIsFoundAndSaved() throws Exception {
		CustomP screen = Robolectric.buildActivity(CustomP.class).setup().get();
		String[] found = lookUp(screen, "mecca");
		assertEquals("21.4225", found[0]);
		assertEquals("39.8262", found[1]);
		screen.findViewById(R.id.button2).performClick();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals("mecca", settings.getString("cityName", null));
		assertEquals("21.4225,39.8262", settings.getString("city", null));

		found = lookUp(screen, "Atlantis");
		assertEquals("0.0", found[0]);
		assertEquals("0.0", found[1]);
		assertEquals("Error!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// A place that was not found is not saved.
		screen.findViewById(R.id.button2).performClick();
		assertEquals("21.4225,39.8262", settings.getString("city", null));
	}
}
