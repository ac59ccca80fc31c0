/*
 * Robolectric test that walks FirstStart's six intro pages. Only the fifth page shows button2,
 * which opens Preferences, and tapping the sixth page's layout opens ShowTime and closes the
 * intro.
 */
package ir.renmeto.praytimed.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import ir.renmeto.praytimed.PreferenceActivities.Preferences;
import ir.renmeto.praytimed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	/**
	 * Returns the page on screen for an index. It switches without animation and idles the looper
	 * so the page is laid out. It then picks the non-decor child whose left edge equals the
	 * pager's scroll offset. A ViewPager keeps neighbouring pages as children as well, so child
	 * order alone cannot identify the visible page.
	 */
	private static View page(ViewPager pager, int index) {
		pager.setCurrentItem(index, false);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor)
				continue;
			if (child.getLeft() == pager.getScrollX())
				return child;
		}
		throw new AssertionError("page " + index + " not shown");
	}

	@Test
	public void pagesLeadToSettingsAndToShowTime() {
		FirstStart intro = Robolectric.buildActivity(FirstStart.class).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(View.GONE, page(pager, 0).findViewById(R.id.button2).getVisibility());

		View fifth = page(pager, 4);
		assertEquals(View.VISIBLE, fifth.findViewById(R.id.button2).getVisibility());
		fifth.findViewById(R.id.button2).performClick();
		assertEquals(Preferences.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		page(pager, 5).findViewById(R.id.first_layout).performClick();
		assertEquals(ShowTime.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}
}
