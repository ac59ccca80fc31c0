/*
 * Robolectric tests for AzanSelector's list of azan recordings, where each row has a status text,
 * a play button (button1) and a download-or-select button (button2). One test downloads a
 * recording over HTTP from the server started before the class and checks the saved bytes and the
 * custom_azan setting. It then plays, stops and re-selects that recording on the restarted screen.
 * The other test checks that a failed download toasts an error and leaves no file and no
 * selection. Downloads finish on another thread, so both tests poll while idling the main looper.
 */
package ir.renmeto.praytimed.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.AudioPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Azan recordings downloaded from the audio stand-in (stubs/StubServer.java). The screen
 * sits behind the demo check in Preferences; building it here is a try behind that check.
 */
@RunWith(RobolectricTestRunner.class)
public class AzanSelectorTest {

	/**
	 * Adapter positions of the two rows used: 0 is Aghati and 19 is Adhan Makkah.
	 */
	private static final int AGHATI = 0, MAKKAH = 19;
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Calls StubServer's static start(int) reflectively with port 80 before any test runs, so
		// downloads have a server to reach.
		Class.forName("StubServer").getMethod("start", int.class).invoke(null, 80);
	}

	private static View row(AzanSelector screen, int position) {
		ListView list = screen.getListView();
		// Builds a fresh row view with no view to reuse, so each call reflects the adapter's
		// current state and its buttons act on that position.
		return list.getAdapter().getView(position, null, list);
	}

	private static String status(AzanSelector screen, int position) {
		return ((TextView) row(screen, position).findViewById(R.id.textView2)).getText().toString();
	}

	@Test
	public void downloadsPlaysAndSelectsARecording() throws Exception {
		// Treats any media source as a playable one-second clip, so starting playback does not
		// fail.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AzanSelector screen = Robolectric.buildActivity(AzanSelector.class).setup().get();
		assertTrue(status(screen, MAKKAH).startsWith("Not downloaded"));
		row(screen, MAKKAH).findViewById(R.id.button2).performClick();
		// Polls for at most 200 rounds of 50 ms, about ten seconds, running queued main-thread
		// work each round so the download's completion can finish the screen.
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(screen.isFinishing());
		File file = new File(Environment.getExternalStorageDirectory(), "TimeFG/Adhan Makkah.mp3");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/adhan/Sunni/Adhan Makkah.mp3")), Files.readAllBytes(file.toPath()));
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("Adhan Makkah.mp3", settings.getString("custom_azan", null));

		// The finished screen started a new AzanSelector, and building one from that intent shows
		// the row statuses after the download.
		Intent restart = shadowOf(app).getNextStartedActivity();
		screen = Robolectric.buildActivity(AzanSelector.class, restart).setup().get();
		assertEquals("Downloaded", status(screen, MAKKAH));
		assertTrue(status(screen, AGHATI).startsWith("Not downloaded"));
		row(screen, AGHATI).findViewById(R.id.button1).performClick();
		assertEquals("Azan file not found!", ShadowToast.getTextOfLatestToast());

		View makkah = row(screen, MAKKAH);
		makkah.findViewById(R.id.button1).performClick();
		assertEquals("Adhan Makkah.mp3", settings.getString("customaudio", null));
		assertEquals(AudioPlayer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Runs the player service so that the second click on play has a running service to stop.
		ServiceController<AudioPlayer> player = Robolectric.buildService(AudioPlayer.class).create().startCommand(0, 1);
		makkah.findViewById(R.id.button1).performClick();
		assertEquals(AudioPlayer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		player.destroy();

		settings.edit().putString("custom_azan", "az6").commit();
		// On a row that is already downloaded, button2 only selects: custom_azan goes back to the
		// file name and the screen finishes at once, with no polling.
		makkah.findViewById(R.id.button2).performClick();
		assertEquals("Adhan Makkah.mp3", settings.getString("custom_azan", null));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aFailedDownloadShowsAnErrorAndSelectsNothing() throws Exception {
		AzanSelector screen = Robolectric.buildActivity(AzanSelector.class).setup().get();
		row(screen, AGHATI).findViewById(R.id.button2).performClick();
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("Error in downloading!", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "TimeFG/Aghati.mp3").exists());
		// With the same default on both sides, this passes whether custom_azan is unset or "az6",
		// so it checks only that no file name was stored.
		assertEquals("az6", PreferenceManager.getDefaultSharedPreferences(app).getString("custom_azan", "az6"));
	}
}
