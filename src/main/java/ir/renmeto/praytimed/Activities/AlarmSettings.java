/*
 * A bare activity: it logs its creation and runs the superclass onCreate, but sets no layout.
 */
package ir.renmeto.praytimed.Activities;

import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockActivity;

public class AlarmSettings extends SherlockActivity {

	private static final String TAG = "InAlarmSettings";		

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "onCreate");	
        super.onCreate(savedInstanceState);
    }
}
