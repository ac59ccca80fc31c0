/*
 * Robolectric tests for the Qiblah screen. With an orientation sensor registered, each azimuth
 * reading sets the compass view's angle. The menu can switch the destination by restarting the
 * screen with a new "Aval" extra. Without the sensor, the screen toasts and closes.
 */
package ir.renmeto.praytimed.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.MyCompassView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QiblahTest {

	private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE);

	/** Sends one azimuth to the open Qiblah and returns the angle its compass got. */
	private float turn(Qiblah qiblah, float azimuth) throws Exception {
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensor, new float[] {azimuth, 0, 0}).build());
		// The compass is the first child of the activity's content frame, so it is found without
		// an id, and its private position field is read reflectively.
		View compass = qiblah.getWindow().getDecorView().findViewById(android.R.id.content);
		MyCompassView view = (MyCompassView) ((android.view.ViewGroup) compass).getChildAt(0);
		Field position = MyCompassView.class.getDeclaredField("position");
		position.setAccessible(true);
		return position.getFloat(view);
	}

	@Test
	public void compassTurnsByTheBearingToEachDestination() throws Exception {
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		Intent start = new Intent(RuntimeEnvironment.getApplication(), Qiblah.class).putExtra("Aval", "S");
		Qiblah qiblah = Robolectric.buildActivity(Qiblah.class, start).setup().get();
		// From Shahrekord, Mecca lies at 224.71 degrees: 10 + 360 - (-135.29).
		assertEquals(505.29, turn(qiblah, 10), 0.05);
		// Turning 20 degrees further raises the angle by the same 20. The value is not wrapped
		// into 0 to 360, and MyCompassView's sine and cosine drawing does not need it to be.
		assertEquals(525.29, turn(qiblah, 30), 0.05);

		shadowOf(qiblah).clickMenuItem(R.id.item7);
		Intent medina = shadowOf(qiblah).getNextStartedActivity();
		assertEquals("a7", medina.getStringExtra("Aval"));
		assertTrue(qiblah.isFinishing());
		Qiblah again = Robolectric.buildActivity(Qiblah.class, medina).setup().get();
		// The new destination gives 495.69 at the same azimuth, which is 9.6 degrees less than
		// from "S".
		assertEquals(495.69, turn(again, 10), 0.05);
	}

	@Test
	public void withoutOrientationSensorItToastsAndCloses() {
		// No sensor is added in this test, so no orientation sensor exists.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), Qiblah.class).putExtra("Aval", "S");
		Qiblah qiblah = Robolectric.buildActivity(Qiblah.class, start).setup().get();
		assertEquals("ORIENTATION Sensor not found", ShadowToast.getTextOfLatestToast());
		assertTrue(qiblah.isFinishing());
	}
}
