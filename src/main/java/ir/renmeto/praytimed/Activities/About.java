/*
 * Shows a screen with one text view that holds every entry of the about_text string array, each
 * entry after a blank line. The action-bar Up arrow closes the screen.
 */
package ir.renmeto.praytimed.Activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import ir.renmeto.praytimed.R;

public class About extends SherlockActivity {

	private static final String TAG = "InAbout";		

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "onCreate");	
        super.onCreate(savedInstanceState);
        
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        
        setContentView(R.layout.about);
        
        TextView abouttext = (TextView) findViewById(R.id.textView1);

        // The text is cleared first so the loop appends from empty. Each pass adds two newlines
        // and then the item, so items A and B give "\n\nA\n\nB", which leaves a blank line at the
        // top.
        abouttext.setText("");
        
        String[] items = getResources().getStringArray(R.array.about_text);

        for (int i=0; i<items.length; i++) {        
        	abouttext.setText(abouttext.getText() +   "\n\n" + items[i] );
        }
        
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
        // There is no break, so after finish() the item still goes to the superclass, and its
        // result is what this method returns.
        case android.R.id.home:
          finish();
      }     
      return super.onOptionsItemSelected(item);
    }

}
