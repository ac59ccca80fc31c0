/*
 * Checks CalendarConversion's Gregorian-to-Iranian date and weekday index at year starts, at the
 * leap Esfand 30 and in the year's second half. It also checks that ShowTime's date line matches
 * ICU's Persian calendar for today.
 */
package ir.renmeto.praytimed.Services;

import static org.junit.Assert.assertEquals;

import android.icu.util.ULocale;
import android.widget.TextView;

import ir.renmeto.praytimed.Activities.ShowTime;
import ir.renmeto.praytimed.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarConversionTest {

	/**
	 * Returns "year/month/day weekday". Weekdays count from Saturday: 2026-03-21 is a Saturday and
	 * gives 0, and 2025-03-21 is a Friday and gives 6.
	 */
	private static String iranian(int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		date.set(year, month - 1, day);
		CalendarConversion c = new CalendarConversion(date);
		return c.getIranianDate() + " " + c.getDayOfWeek();
	}

	@Test
	public void yearStartLeapEsfandAndSecondHalf() {
		assertEquals("1405/1/1 0", iranian(2026, 3, 21));
		assertEquals("1404/1/1 6", iranian(2025, 3, 21));
		// 1403 is a leap year: Esfand has a 30th day.
		assertEquals("1403/12/30 5", iranian(2025, 3, 20));
		assertEquals("1404/12/29 6", iranian(2026, 3, 20));
		assertEquals("1405/9/25 4", iranian(2026, 12, 16));
		assertEquals("1405/7/1 4", iranian(2026, 9, 23));
	}

	@Test
	public void showTimeShowsTodaysIranianDate() {
		ShowTime screen = Robolectric.buildActivity(ShowTime.class).setup().get();
		// ICU's Persian calendar is the independent reference.
		android.icu.util.Calendar persian = android.icu.util.Calendar.getInstance(new ULocale("en@calendar=persian"));
		persian.setTimeInMillis(System.currentTimeMillis());
		String[] months = screen.getResources().getStringArray(R.array.month_name);
		String[] days = screen.getResources().getStringArray(R.array.day_of_week);
		// ICU counts Sunday as 1 and Saturday as 7, so % 7 turns Saturday into 0 to index the
		// Saturday-first day names. ICU's months start at 0 and index the month names directly.
		String expected = "Today " + days[persian.get(android.icu.util.Calendar.DAY_OF_WEEK) % 7] + " "
				+ persian.get(android.icu.util.Calendar.DAY_OF_MONTH) + " "
				+ months[persian.get(android.icu.util.Calendar.MONTH)] + " " + persian.get(android.icu.util.Calendar.YEAR);
		String shown = ((TextView) screen.findViewById(R.id.todayDate)).getText().toString();
		// Only the text after the last newline is compared, since the line before it holds the
		// city.
		assertEquals(expected, shown.substring(shown.lastIndexOf('\n') + 1));
	}
}
