/*
 * Saves the app's settings in the Context's default SharedPreferences and reads them back, with
 * one key per setting. Each getter opens the store on every call. It returns the saved value, or
 * the matching public static default when nothing is stored under that key. Each setter writes one
 * key and commits it at once. The static defaults are shared by every instance and are not final,
 * so fetchCurrentPreferences can replace the city-name default, and getCityName falls back to
 * whichever value holds at the time of the call. Only language and city_latlong are cached, so
 * writes from one instance show up in every other getter.
 */
package ir.renmeto.praytimed.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ir.renmeto.praytimed.R;

public class Preference {

    /**
     * Fallback for the "langs" key, read by getLanguage and fetchCurrentPreferences. Because it is
     * public and mutable, assigning it changes that fallback for every instance in the process.
     */
    public static String DEFAULT_LANGUAGE = "en" ;

    /**
     * The Boolean defaults are auto-unboxed when passed to getBoolean. If any of them is set to
     * null, the matching getter throws NullPointerException while its key is unset.
     */
    public static Boolean DEFAULT_SUMMTIME = false;
    /**
     * fetchCurrentPreferences overwrites this with the def_city resource string. This literal is
     * therefore getCityName's fallback only until the first fetch in a process.
     */
    public static String DEFAULT_CITY_NAME = "Shahrekord-D";
    /**
     * Fallback for the "city" key: a comma-separated pair of decimal numbers kept as one string.
     * Splitting and parsing it is left to whoever reads it.
     */
    public static String DEFAULT_CITY_LONGLAT = "32.3255556,50.8644444";
    public static Boolean DEFAULT_CUSTOM_TIME_ZONE = false;
    /**
     * Held as a string because it is passed to getString for "timezone". getCustomTimeZone returns
     * it whatever "customtzone" holds, since the two keys are read separately.
     */
    public static String DEFAULT_TIME_ZONE = "03.5";
    public static String DEFAULT_CALCULATE_TYPE = "Tehran";
    public static String DEFAULT_ASR_TYPE = "Shafii";
    public static String DEFAULT_HIGH_LATS_TYPE = "AngleBased";
    public static String DEFAULT_MID_NIGHT_TYPE = "ty2";
    /**
     * Every azan and alarm default below is false, so on an empty store every master and
     * per-prayer getter returns false.
     */
    public static Boolean PLAY_AZAN = false;
    public static Boolean PLAY_AZAN_FAJR = false;
    public static Boolean PLAY_AZAN_ZOHR = false;
    public static Boolean PLAY_AZAN_ASR = false;
    public static Boolean PLAY_AZAN_MAGHRIB = false;
    public static Boolean PLAY_AZAN_ISHA = false;
    public static Boolean PLAY_ALARM = false;
    public static Boolean PLAY_ALARM_FAJR = false;
    public static Boolean PLAY_ALARM_ZOHR = false;
    public static Boolean PLAY_ALARM_ASR = false;
    public static Boolean PLAY_ALARM_MAGHRIB = false;
    public static Boolean PLAY_ALARM_ISHA = false;
    /**
     * Kept as text because it is read with getString under "alarm_min". Callers get "15" back as a
     * string, not a number.
     */
    public static String DEFAULT_ALARM_DELAY_TIME = "15";
    public static Boolean PLAY_AZKAR = false;
    public static Boolean PLAY_AZKAR_IMAMREZAA = false;
    /**
     * The only Boolean default that is true, so getNothificationOK returns true on an empty store.
     */
    public static Boolean NOTHIFICATION = true;
    public static String DEFAULT_CUSTOM_AZAN = "az6";
    /**
     * Unboxed and passed to getInt for "CurVol". The volume is the one setting stored as an int
     * rather than a string or boolean.
     */
    public static Integer DEFAULT_VOLUME = 5;
    public static String DEFAULT_ALARM_TYPE = "nothif";
    public static String DEFAULT_ALARM_SOUND = "alarm2";
    public static String DEFAULT_CUSTOM_AUDIO = "az6";

    /**
     * Used only to reach resources and the default shared preferences. It is kept for the whole
     * life of this object.
     */
    private Context context ;

    /**
     * Snapshot fields filled by fetchCurrentPreferences. They are null until it runs, and
     * setLanguage and setCityCordinate do not update them. After either setter they can differ
     * from getLanguage and getCityCordinate until the next fetch.
     */
    public String city_latlong = null;
    public String language = null;

    public Preference(Context context){
        this.context = context ;
    }

    /**
     * Replaces the shared static DEFAULT_CITY_NAME with the localized resource string, which
     * affects every instance. It then copies "langs" and "city" into the snapshot fields, falling
     * back to the static defaults when they are unset.
     */
    public void fetchCurrentPreferences(){
        DEFAULT_CITY_NAME = context.getResources().getString(R.string.def_city) ;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.language = pref.getString("langs", DEFAULT_LANGUAGE);
        this.city_latlong = pref.getString("city", DEFAULT_CITY_LONGLAT);
    }

    public boolean isFirstStart() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A missing key reads as true. A fresh store therefore reports a first start until
        // setFirstStart(false) is stored, and clearing the app's data makes it true again.
        boolean val = preferences.getBoolean("firstStart", true);
        return val;
    }

    public void setFirstStart(boolean val) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("firstStart", val);
        // commit writes to storage on the calling thread and returns only after the write. Every
        // setter in this class follows this same get-edit-put-commit sequence on one key.
        edit.commit();
    }


    public void setLanguage(String langs) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // Same key that getLanguage and fetchCurrentPreferences read. The cached language field
        // keeps its old value until fetchCurrentPreferences runs again.
        edit.putString("langs", langs);
        edit.commit();
    }

    public Boolean getSummerClock() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // This class has no setter for "summer_clock". When the key is unset, the result is
        // DEFAULT_SUMMTIME.
        return pref.getBoolean("summer_clock", DEFAULT_SUMMTIME);
    }



    public String getLanguage() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("langs", DEFAULT_LANGUAGE);
    }

    public void setCityName(String cityname) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // The name goes under "cityName" and the coordinates under "city". Changing the city needs
        // both setCityName and setCityCordinate, or the name and the coordinates will disagree.
        edit.putString("cityName", cityname);
        edit.commit();
    }

    public String getCityName() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The fallback is whatever DEFAULT_CITY_NAME holds now: the literal before
        // fetchCurrentPreferences has run, the resource string after.
        String city_name = pref.getString("cityName",DEFAULT_CITY_NAME);
        return city_name;
    }


    public void setCityCordinate(String citycordinate) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // Stored under "city", the key that fetchCurrentPreferences copies into city_latlong. The
        // string is saved as given, with no format check.
        edit.putString("city", citycordinate);
        edit.commit();
    }

    public String getCityCordinate() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("city", DEFAULT_CITY_LONGLAT);
    }

    public void setCustomTimeZoneOK(Boolean customtzokval) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // This flag and the zone value under "timezone" are separate keys, and neither setter
        // touches the other.
        edit.putBoolean("customtzone", customtzokval);
        edit.commit();
    }

    public Boolean getCustomTimeZoneOK() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("customtzone" , DEFAULT_CUSTOM_TIME_ZONE);
    }

    public void setCustomTimeZone(String customtz) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // Any string is accepted and returned verbatim by getCustomTimeZone. When nothing is
        // stored, the fallback is DEFAULT_TIME_ZONE.
        edit.putString("timezone", customtz);
        edit.commit();
    }

    public String getCustomTimeZone() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("timezone", DEFAULT_TIME_ZONE);
    }

    public void setCalculateType(String calcType) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // The calculation, asr, high-latitude and midnight settings are all free-form strings.
        // Spelling or case is not checked, so a getter returns exactly what was stored.
        edit.putString("caltype", calcType);
        edit.commit();
    }

    public String getCalculateType() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("caltype", DEFAULT_CALCULATE_TYPE);
    }

    public void setAsrType(String asrtype) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("asrtype", asrtype);
        edit.commit();
    }
    public String getAsrType() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("asrtype", DEFAULT_ASR_TYPE);
    }

    public void setHightLatsType(String highlatstype) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("highlatstype", highlatstype);
        edit.commit();
    }
    public String getHightLatsType() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("highlatstype", DEFAULT_HIGH_LATS_TYPE);
    }

    public void setMidNightCalcType(String midnighttype) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("midnighttype", midnighttype);
        edit.commit();
    }
    public String getMidNightCalcType() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("midnighttype", DEFAULT_MID_NIGHT_TYPE);
    }

    public void setAzanOK(Boolean azan_ok) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // The master switch is a key of its own. Setting it does not change the per-prayer flags,
        // and combining them is up to the caller.
        edit.putBoolean("azan_ok", azan_ok);
        edit.commit();
    }
    public Boolean getAzanOK() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("azan_ok", PLAY_AZAN);
    }


    public void setPlayAzanFajr(Boolean azantime0) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // The per-prayer keys use the suffixes 0, 2, 3, 5 and 6, and each setter and getter pair
        // must use the same suffix. Renaming a key leaves earlier saved values unread, and the
        // getter falls back to its default.
        edit.putBoolean("azantime0", azantime0);
        edit.commit();
    }
    public Boolean getPlayAzanFajr() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("azantime0", PLAY_AZAN_FAJR);
    }

    public void setPlayAzanZohr(Boolean azantime2) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("azantime2", azantime2);
        edit.commit();
    }
    public Boolean getPlayAzanZohr() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("azantime2", PLAY_AZAN_ZOHR);
    }

    public void setPlayAzanAsr(Boolean azantime3) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("azantime3", azantime3);
        edit.commit();
    }
    public Boolean getPlayAzanAsr() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("azantime3", PLAY_AZAN_ASR);
    }

    public void setPlayAzanMaghrib(Boolean azantime5) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("azantime5", azantime5);
        edit.commit();
    }
    public Boolean getPlayAzanMaghrib() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("azantime5", PLAY_AZAN_MAGHRIB);
    }

    public void setPlayAzanIsha(Boolean azantime6) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("azantime6", azantime6);
        edit.commit();
    }
    public Boolean getPlayAzanIsha() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The value comes back boxed from a primitive boolean, so this and the other Boolean
        // getters never return null.
        return pref.getBoolean("azantime6", PLAY_AZAN_ISHA);
    }

    public void setAlarmOK(Boolean alarm_ok) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // The alarm master switch, kept apart from the "alarmtime" keys in the same way that
        // "azan_ok" is kept apart from the azan flags.
        edit.putBoolean("alarm_ok", alarm_ok);
        edit.commit();
    }
    public Boolean getAlarmOK() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("alarm_ok", PLAY_ALARM);
    }


    public void setPlayAlarmFajr(Boolean alarmtime0) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // The alarm flags reuse the azan suffix scheme under the "alarmtime" prefix. The two
        // families never share a key, so an azan flag and an alarm flag for one prayer are
        // independent.
        edit.putBoolean("alarmtime0", alarmtime0);
        edit.commit();
    }
    public Boolean getPlayAlarmFajr() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("alarmtime0", PLAY_ALARM_FAJR);
    }

    public void setPlayAlarmZohr(Boolean alarmtime2) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("alarmtime2", alarmtime2);
        edit.commit();
    }
    public Boolean getPlayAlarmZohr() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("alarmtime2", PLAY_ALARM_ZOHR);
    }

    public void setPlayAlarmAsr(Boolean alarmtime3) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("alarmtime3", alarmtime3);
        edit.commit();
    }
    public Boolean getPlayAlarmAsr() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("alarmtime3", PLAY_ALARM_ASR);
    }

    public void setPlayAlarmMaghrib(Boolean alarmtime5) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("alarmtime5", alarmtime5);
        edit.commit();
    }
    public Boolean getPlayAlarmMaghrib() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("alarmtime5", PLAY_ALARM_MAGHRIB);
    }

    public void setPlayAlarmIsha(Boolean alarmtime6) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("alarmtime6", alarmtime6);
        edit.commit();
    }
    public Boolean getPlayAlarmIsha() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("alarmtime6", PLAY_ALARM_ISHA);
    }

    public void setAlarmDelayMinutes(String alarm_min) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // Saved as a string. A caller that needs the delay as a number must parse it and handle
        // text that does not parse.
        edit.putString("alarm_min", alarm_min);
        edit.commit();
    }
    public String getAlarmDelayMinutes() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("alarm_min", DEFAULT_ALARM_DELAY_TIME);
    }

    public void setAzkarOK(Boolean azkar_ok) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // The Boolean parameter is unboxed for putBoolean, so passing null throws
        // NullPointerException before anything is written. The same applies to every Boolean
        // setter here.
        edit.putBoolean("azkar_ok", azkar_ok);
        edit.commit();
    }
    public Boolean getAzkarOK() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("azkar_ok", PLAY_AZKAR);
    }

    public void setAzkarImamRezaA(Boolean azkar_imamrezaa) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // Stored separately from "azkar_ok". Each of the two getters reads only its own key.
        edit.putBoolean("azkar_imamrezaa", azkar_imamrezaa);
        edit.commit();
    }
    public Boolean getAzkarImamRezaA() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("azkar_imamrezaa", PLAY_AZKAR_IMAMREZAA);
    }

    public void setNothificationOK(Boolean nothification) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("nothification", nothification);
        edit.commit();
    }
    public Boolean getNothificationOK() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("nothification", NOTHIFICATION);
    }

    public void setCustomAzan(String custom_azan) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // Stored under "custom_azan", which is distinct from "customaudio" although both share the
        // same default string. Changing one leaves the other as it was.
        edit.putString("custom_azan", custom_azan);
        edit.commit();
    }
    public String getCustomAzan() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("custom_azan", DEFAULT_CUSTOM_AZAN);
    }

    public void setVolume(Integer CurVol) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // Unboxed for putInt, so a null argument throws NullPointerException. getVolume uses
        // getInt on the same key and would throw ClassCastException if "CurVol" held a non-int
        // value.
        edit.putInt("CurVol", CurVol);
        edit.commit();
    }
    public Integer getVolume() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt("CurVol", DEFAULT_VOLUME);
    }

    public void setAlarmShowType(String alarm_type) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // Free-form string with no check against known values. getAlarmShowType returns
        // DEFAULT_ALARM_TYPE until something is stored.
        edit.putString("alarm_type", alarm_type);
        edit.commit();
    }
    public String getAlarmShowType() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("alarm_type", DEFAULT_ALARM_TYPE);
    }


    public void setAlarmSound(String alarm_sound) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // Saved verbatim under "alarm_sound". The getter below falls back to DEFAULT_ALARM_SOUND
        // when that key is unset.
        edit.putString("alarm_sound", alarm_sound);
        edit.commit();
    }
    public String getAlarmSound() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("alarm_sound", DEFAULT_ALARM_SOUND);
    }


    public void setCustomAudio(String customaudio) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        // Saved under "customaudio". The key is not linked to "custom_azan", even though the two
        // defaults are equal.
        edit.putString("customaudio", customaudio);
        edit.commit();
    }
    public String getCustomAudio() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("customaudio", DEFAULT_CUSTOM_AUDIO);
    }



}
