/*
 * Full-screen alert for a firing alarm. onCreate reads contentTitle, contentText and pic_type from
 * the launching intent's extras and shows the first two in the layout's text views. The stop
 * button and the Back key both stop the AlarmPlayer, AzanPlayer and AzkarPlayer services and then
 * close the screen. Stopping all three means whichever one is sounding ends, without the dialog
 * tracking which one started.
 */
package ir.renmeto.praytimed.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import ir.renmeto.praytimed.Manager.Manager;
import ir.renmeto.praytimed.R;
import ir.renmeto.praytimed.Services.AlarmPlayer;
import ir.renmeto.praytimed.Services.AzanPlayer;
import ir.renmeto.praytimed.Services.AzkarPlayer;

public class AlarmDialog extends SherlockActivity implements View.OnClickListener{

	private static final String TAG = "InAlarmDialog";
	private Button Stop_but;
	/**
	 * Set from pic_type in onCreate. The three handled values, "Azan", "Alarm" and "Azkar", all
	 * map to the same layout.
	 */
	private int resLay;		
	private TextView text1;
	private TextView text2;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This runs before setContentView, so whatever it changes on this activity is in place
        // when the layout is inflated.
        Manager manager = new Manager(getApplicationContext());
    	manager.UpdateLanguage(this);
        
		Bundle bundle = getIntent().getExtras();
		
		// The intent must carry extras, and pic_type must be present, because equals is called on
		// it directly below.
		String contentTitle = bundle.getString("contentTitle");
		String contentText = bundle.getString("contentText");
		String pic_type = bundle.getString("pic_type");
		
        if (pic_type.equals("Azan")){
        	resLay = R.layout.alarm_show_main1;
        } else if (pic_type.equals("Alarm")){
        	resLay = R.layout.alarm_show_main1;
        } else if (pic_type.equals("Azkar")){
        	resLay = R.layout.alarm_show_main1;
        }		
		        
        Log.i(TAG, "AlarmDialog Created!");                
        
    	setContentView(resLay);
        
        // stop button click listener
    	Stop_but = (Button) findViewById(R.id.button1);
    	Stop_but.setOnClickListener(this);
    	
    	text1 = (TextView)findViewById(R.id.textViewCityN);
    	text2 = (TextView)findViewById(R.id.textViewTime);
    	text1.setText(contentTitle);
    	text2.setText(contentText);
        
    }
    
    /**
     * Stopping a service that is not running has no effect, so all three are stopped without
     * checking which one plays.
     */
    public void onClick(View v) {
		if (v.getId() == R.id.button1){			
	        stopService(new Intent(AlarmDialog.this, AlarmPlayer.class));
	        stopService(new Intent(AlarmDialog.this, AzanPlayer.class));	
	        stopService(new Intent(AlarmDialog.this, AzkarPlayer.class));	
			finish();
		}
	}
    
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
    	Boolean res;     	
    	
    	// Back is handled only on its ACTION_DOWN event, which is consumed by returning true.
    	// Every other key or action goes to the superclass.
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:    					
			        stopService(new Intent(AlarmDialog.this, AlarmPlayer.class));
			        stopService(new Intent(AlarmDialog.this, AzanPlayer.class));	
			        stopService(new Intent(AlarmDialog.this, AzkarPlayer.class));	
					finish();
					res = true;
					break;	
    		    default:
    		    	res = super.onKeyDown(keyCode, event);
    		    	break;
    		}
    	} 
    	else res = super.onKeyDown(keyCode, event);
    	
    	return res;
    }
}
