/*
 * Launches the app from its launcher intent and builds each activity it starts with Robolectric,
 * printing every visible text. It follows ShowTime to the FirstStart intro and back to a new
 * ShowTime. The test ends by checking the default city and the countdown line.
 */
package ir.renmeto.praytimed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.renmeto.praytimed.Activities.FirstStart;
import ir.renmeto.praytimed.Activities.ShowTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does and prints the texts of each screen that comes up (README's
 * start command); also the launch test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void launch() throws Exception {
		// The phone's clock shows the real time, as the app's own Calendar reads it.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent from the manifest, so the test starts whatever activity it names.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> first = show(launch);
		assertTrue(first.get() instanceof ShowTime);
		// ShowTime opens the intro on top of itself; back from it, ShowTime starts afresh.
		Intent intro = shadowOf(app).getNextStartedActivity();
		assertEquals(FirstStart.class.getName(), intro.getComponent().getClassName());
		// The intro must be the only activity started so far.
		assertNull(shadowOf(app).getNextStartedActivity());
		show(intro);
		first.pause().resume();
		Activity shown = show(shadowOf(app).getNextStartedActivity()).get();
		assertTrue(shown instanceof ShowTime);
		String date = ((TextView) shown.findViewById(R.id.todayDate)).getText().toString();
		assertTrue(date, date.startsWith("Shahrekord"));
		String left = ((TextView) shown.findViewById(R.id.textViewTime)).getText().toString();
		// A countdown such as "02:15 time left to Asr".
		assertTrue(left, left.matches("\\d\\d:\\d\\d time left to \\w+"));
	}

	/**
	 * Resolves the activity class from the intent's component and builds it with that intent, so
	 * extras reach it. It returns the controller so the caller can drive its lifecycle.
	 */
	static ActivityController<? extends Activity> show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
		System.out.println("== " + type.getSimpleName());
		print(screen.get().getWindow().getDecorView());
		return screen;
	}

	/**
	 * Depth-first over the view tree; only shown, non-empty TextViews are printed, buttons and
	 * edit fields included, with newlines replaced so each text stays on one line.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " | "));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
