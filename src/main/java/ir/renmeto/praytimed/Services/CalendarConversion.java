package ir.renmeto.praytimed.Services;

import java.util.Calendar;

/**
 * Converts a Gregorian date to the Iranian (Solar Hijri) calendar. The first six months have 31
 * days, the next five 30, and Esfand 29, or 30 in a leap year of the 33-year cycle.
 */
public class CalendarConversion {

	/** 1 Farvardin 1405 fell on 2026-03-21; other years are counted from it. */
	private static final int BASE_YEAR = 1405;
	private static final long BASE_DAY = julianDay(2026, 3, 21);

	private int iranianYear, iranianMonth, iranianDay, dayOfWeek;

	public CalendarConversion() {
		this(Calendar.getInstance());
	}

	public CalendarConversion(Calendar date) {
		long days = julianDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH)) - BASE_DAY;
		int year = BASE_YEAR;
		while (days < 0)
			days += yearLength(--year);
		while (days >= yearLength(year))
			days -= yearLength(year++);
		iranianYear = year;
		if (days < 186) {
			iranianMonth = (int) (days / 31) + 1;
			iranianDay = (int) (days % 31) + 1;
		} else {
			iranianMonth = (int) ((days - 186) / 30) + 7;
			iranianDay = (int) ((days - 186) % 30) + 1;
		}
		// 0 is Saturday, the first day of the Iranian week, through 6 for Friday.
		dayOfWeek = date.get(Calendar.DAY_OF_WEEK) % 7;
	}

	private static int yearLength(int year) {
		return (25 * year + 11) % 33 < 8 ? 366 : 365;
	}

	private static long julianDay(int year, int month, int day) {
		int a = (14 - month) / 12;
		long y = year + 4800 - a;
		int m = month + 12 * a - 3;
		return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	public int getIranianYear() {
		return iranianYear;
	}

	public int getIranianMonth() {
		return iranianMonth;
	}

	public int getIranianDay() {
		return iranianDay;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public String getIranianDate() {
		return iranianYear + "/" + iranianMonth + "/" + iranianDay;
	}
}
