/*
 * Fills the about layout's text view with each help_text string, each preceded by two newlines, so
 * the text starts with a blank line.
 */
package ir.renmeto.praytimed.Activities;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import ir.renmeto.praytimed.R;

public class Help extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		TextView abouttext = (TextView) this.findViewById(R.id.textView1);
		
		abouttext.setText("");
		String[] items=getResources().getStringArray(R.array.help_text);
		for (int i=0;i<items.length;i++){
			abouttext.setText(abouttext.getText()+"\n\n"+items[i]);
		}
		
		
		
	
	}
}
