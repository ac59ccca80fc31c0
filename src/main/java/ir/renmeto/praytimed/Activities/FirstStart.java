/*
 * Shows a six-page swipe intro. The pager's adapter builds a new MainFragment each time a position
 * is requested and passes it a 1-based page number under "current_page", so position 0 becomes
 * page 1 and position 5 becomes page 6.
 */
package ir.renmeto.praytimed.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import ir.renmeto.praytimed.Helper.MainFragment;
import ir.renmeto.praytimed.R;

/**
 * The intro shown on the first launch: six MainFragment pages in a ViewPager.
 */
public class FirstStart extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_start);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Pages are numbered 1 to 6 through "current_page".
				Bundle args = new Bundle();
				args.putInt("current_page", position + 1);
				MainFragment page = new MainFragment();
				page.setArguments(args);
				return page;
			}

			@Override
			public int getCount() {
				// Fixed at six, so changing it changes which page numbers MainFragment can
				// receive.
				return 6;
			}
		});
	}
}
