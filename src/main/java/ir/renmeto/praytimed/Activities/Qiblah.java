/*
 * Shows a compass view whose angle comes from the device orientation sensor. Each sensor reading
 * is combined with the initial great-circle bearing from the stored city coordinates to a
 * destination chosen by the "Aval" intent extra. The result is passed to the view. Menu items
 * relaunch the activity with a different "Aval" value, so a new destination takes effect through
 * onCreate.
 */
package ir.renmeto.praytimed.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.FloatMath;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.MyCompassView;

public class Qiblah extends SherlockActivity {

    private MyCompassView compassView;
    private Sensor sensor;
    /**
     * Static, so it is shared by every instance; onDestroy unregisters the listener from the same
     * manager that onCreate registered it with.
     */
    private static SensorManager sensorService;
    /**
     * Holds the "Aval" extra; "a2" to "a7" select fixed coordinates, and any other value,
     * including "a1", "S" or null, falls back to the default pair.
     */
    private String bString;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        compassView = new MyCompassView(this);
        setContentView(compassView);

        Bundle extras = getIntent().getExtras();
        bString = extras.getString("Aval");

        sensorService = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The orientation sensor reports azimuth in degrees in values[0], which the listener below
        // reads.
        sensor = sensorService.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Without the sensor the activity shows a toast and finishes; sensor stays null, so
        // onDestroy skips unregistering.
        if (sensor != null) {
            sensorService
                    .registerListener(mySensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            Log.e("Compass MainActivity", "Registerered for ORIENTATION Sensor");
            Toast.makeText(this, "ORIENTATION Sensor not found",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sensor != null)
            sensorService.unregisterListener(mySensorEventListener);
    }

    @SuppressLint("FloatMath")
    private SensorEventListener mySensorEventListener = new SensorEventListener() {
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        }

        public void onSensorChanged(final SensorEvent event) {
        	// Preferences are read on every event, so a changed city is picked up without
        	// restarting the activity.
        	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        	// The value is expected as "lat,lon"; index 0 is latitude and index 1 is longitude.
        	String LongLat = settings.getString("city","32.3255556,50.8644444");
        	
        	double lat1 = Double.valueOf(LongLat.split(",")[0]);
        	double lon1 = Double.valueOf(LongLat.split(",")[1]);
            double lat2, lon2;
            float brng;
            
            if(bString != null)
            {
            	if (bString.equals("a2")) {
            		lon2 = 44.330839;
                	lat2 = 32.00048; 
            	} 
            	else if (bString.equals("a3")) {
            		lon2 = 44.02483;
                	lat2 = 32.6143; 
            	}      
            	else if (bString.equals("a4")) {
            		lon2 = 44.314193;
                	lat2 = 33.3611026; 
            	} 
            	else if (bString.equals("a5")) {
            		lon2 = 44.3401358;
                	lat2 = 33.3724244; 
            	} 
            	else if (bString.equals("a6")) {
            		lon2 = 59.6;
                	lat2 = 36.3; 
            	} 
            	else if (bString.equals("a7")) {
            		lon2 = 39.62019;
                	lat2 = 24.460899; 
            	}
            	else{
                	lon2 = 39.83;
                	lat2 = 21.42; 
                }
            	
            } 
            else{
            	lon2 = 39.83;
            	lat2 = 21.42; 
            }
            
            // initial great-circle bearing from the current city to the destination
            float dLon = (float) Math.toRadians(lon2 - lon1);

            // y = sin(dLon)·cos(lat2) and x = cos(lat1)·sin(lat2) − sin(lat1)·cos(lat2)·cos(dLon);
            // for example, from (0,0) to (0,90), dLon = π/2, y = 1 and x = 0.
            float y = FloatMath.sin(dLon) * FloatMath.cos((float) Math.toRadians(lat2));
            float x = FloatMath.cos((float) Math.toRadians(lat1)); 
            x = x * FloatMath.sin((float) Math.toRadians(lat2));
            x = x - FloatMath.sin((float) Math.toRadians(lat1)) * FloatMath.cos((float) Math.toRadians(lat2)) * FloatMath.cos(dLon);

            // atan2 gives −π..π, so after conversion brng lies in −180..180; the example above
            // yields 90°.
            brng = (float) Math.atan2(y, x);
            brng = (float) Math.toDegrees(brng);
            float d4, d5;
            // az starts as the raw azimuth; d4 holds the same reading and is used only for
            // logging.
            float az = event.values[0];
            
            if (brng < 0)
                d4 = event.values[0];
            else
                d4 = event.values[0];

               // For brng = 90, d5 = 270 and az = azimuth + 270; the sum is not wrapped to 0..360
               // here.
               d5 = 360 - brng ;
               
               az +=d5;
               
               Log.i("---", "D4: " + d4 );
               Log.i("---", "D5: " + d5 );
               
            compassView.updateData(az);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getSupportMenuInflater().inflate(R.menu.menuq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The current intent is reused, so only "Aval" changes; an unmatched item keeps the
        // previous value.
        Intent x = getIntent();
        if (item.getItemId() == R.id.item1) {
            x.putExtra("Aval", "a1");
        } else if (item.getItemId() == R.id.item2) {
            x.putExtra("Aval", "a2");
        } else if (item.getItemId() == R.id.item3) {
            x.putExtra("Aval", "a3");
        } else if (item.getItemId() == R.id.item4) {
            x.putExtra("Aval", "a4");
        } else if (item.getItemId() == R.id.item5) {
            x.putExtra("Aval", "a5");
        } else if (item.getItemId() == R.id.item6) {
            x.putExtra("Aval", "a6");
        } else if (item.getItemId() == R.id.item7) {
            x.putExtra("Aval", "a7");
        }
        // Finishing and restarting with the updated intent makes onCreate read the new extra.
        finish();
        startActivity(x);

        return super.onOptionsItemSelected(item);
    }// end onOptionsItemSelected

} // end class
