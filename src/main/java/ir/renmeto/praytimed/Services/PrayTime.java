package ir.renmeto.praytimed.Services;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Astronomical prayer-time calculator. The sun's declination and the equation of time, taken from
 * the Julian date, give seven times for a place and day: fajr, sunrise, dhuhr, asr, sunset,
 * maghrib and isha.
 */
public class PrayTime {

	public static final int Jafari = 0, Karachi = 1, ISNA = 2, MWL = 3, Makkah = 4, Egypt = 5, Tehran = 6;
	public static final int Shafii = 0, Hanafi = 1;
	public static final int None = 0, MidNight = 1, OneSeventh = 2, AngleBased = 3;
	public static final int Time24 = 0, Time12 = 1;

	/**
	 * Per method: fajr angle; maghrib given in minutes after sunset (1) or as an angle (0); its
	 * value; the same pair for isha, whose minutes count from maghrib.
	 */
	private static final double[][] METHODS = {
			{16, 0, 4, 0, 14}, {18, 1, 0, 0, 18}, {15, 1, 0, 0, 15}, {18, 1, 0, 0, 17},
			{18.5, 1, 0, 1, 90}, {19.5, 1, 0, 0, 17.5}, {17.7, 0, 4.5, 0, 14}};

	private int timeFormat = Time24;
	private int calcMethod = Jafari;
	private int asrJuristic = Shafii;
	private int adjustHighLats = MidNight;
	private int[] offsets = new int[7];
	private double lat, lng, jDate;

	public void setTimeFormat(int timeFormat) {
		this.timeFormat = timeFormat;
	}

	public void setCalcMethod(int calcMethod) {
		this.calcMethod = calcMethod;
	}

	public void setAsrJuristic(int asrJuristic) {
		this.asrJuristic = asrJuristic;
	}

	public void setAdjustHighLats(int adjustHighLats) {
		this.adjustHighLats = adjustHighLats;
	}

	/** Minutes added to each of the seven times. */
	public void tune(int[] offsets) {
		this.offsets = offsets;
	}

	public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
		lat = latitude;
		lng = longitude;
		jDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24);
		double[] p = METHODS[calcMethod];
		// First guesses in hours; each time is then taken from the sun's place at its guess.
		double[] t = {5, 6, 12, 13, 18, 18, 18};
		t = new double[] {sunAngleTime(p[0], t[0], true), sunAngleTime(0.833, t[1], true), midDay(t[2]),
				asrTime(1 + asrJuristic, t[3]), sunAngleTime(0.833, t[4], false),
				sunAngleTime(p[2], t[5], false), sunAngleTime(p[4], t[6], false)};
		for (int i = 0; i < 7; i++)
			t[i] += timeZone - lng / 15;
		if (p[1] == 1)
			t[5] = t[4] + p[2] / 60;
		if (p[3] == 1)
			t[6] = t[5] + p[4] / 60;
		if (adjustHighLats != None) {
			double night = fix(t[1] - t[4], 24);
			t[0] = limit(t[0], t[1], portion(p[0]) * night, true);
			if (p[1] == 0)
				t[5] = limit(t[5], t[4], portion(p[2]) * night, false);
			if (p[3] == 0)
				t[6] = limit(t[6], t[4], portion(p[4]) * night, false);
		}
		ArrayList<String> times = new ArrayList<String>();
		for (int i = 0; i < 7; i++)
			times.add(format(t[i] + offsets[i] / 60.0));
		return times;
	}

	/** Keeps a twilight time within the given part of the night before or after base. */
	private double limit(double time, double base, double portion, boolean before) {
		double diff = before ? fix(base - time, 24) : fix(time - base, 24);
		if (Double.isNaN(time) || diff > portion)
			return before ? base - portion : base + portion;
		return time;
	}

	private double portion(double angle) {
		if (adjustHighLats == AngleBased)
			return angle / 60;
		return adjustHighLats == MidNight ? 0.5 : 1.0 / 7;
	}

	private String format(double time) {
		if (Double.isNaN(time))
			return "-----";
		time = fix(time + 0.5 / 60, 24);
		int hours = (int) time;
		int minutes = (int) ((time - hours) * 60);
		String min = (minutes < 10 ? "0" : "") + minutes;
		if (timeFormat == Time12)
			return ((hours + 11) % 12 + 1) + ":" + min + (hours < 12 ? " am" : " pm");
		return (hours < 10 ? "0" : "") + hours + ":" + min;
	}

	private static double julianDate(int year, int month, int day) {
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	/** The sun's declination in degrees and the equation of time in hours. */
	private static double[] sunPosition(double jd) {
		double d = jd - 2451545.0;
		double g = fix(357.529 + 0.98560028 * d, 360);
		double q = fix(280.459 + 0.98564736 * d, 360);
		double l = fix(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g), 360);
		double e = 23.439 - 0.00000036 * d;
		double ra = fix(Math.toDegrees(Math.atan2(dcos(e) * dsin(l), dcos(l))) / 15, 24);
		return new double[] {Math.toDegrees(Math.asin(dsin(e) * dsin(l))), q / 15 - ra};
	}

	private double midDay(double hours) {
		return fix(12 - sunPosition(jDate + hours / 24)[1], 24);
	}

	/** The time the sun is the given angle below the horizon, before (ccw) or after noon. */
	private double sunAngleTime(double angle, double hours, boolean ccw) {
		double decl = sunPosition(jDate + hours / 24)[0];
		double t = Math.toDegrees(Math.acos((-dsin(angle) - dsin(decl) * dsin(lat))
				/ (dcos(decl) * dcos(lat)))) / 15;
		return midDay(hours) + (ccw ? -t : t);
	}

	/** Asr: a shadow as long as the object times factor plus its noon shadow. */
	private double asrTime(int factor, double hours) {
		double decl = sunPosition(jDate + hours / 24)[0];
		double angle = -Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
		return sunAngleTime(angle, hours, false);
	}

	private static double fix(double a, double range) {
		a = a - range * Math.floor(a / range);
		return a < 0 ? a + range : a;
	}

	private static double dsin(double d) {
		return Math.sin(Math.toRadians(d));
	}

	private static double dcos(double d) {
		return Math.cos(Math.toRadians(d));
	}
}
