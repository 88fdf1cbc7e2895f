/*
 * Key-value storage for the app, backed by two private SharedPreferences files: a main store and a
 * separate store that only holds boolean hint flags. A lazily created singleton opens both files
 * once, and every later call goes through the cached preference objects and editors. Typed
 * getValue/setValue overloads read and write the main store, while getHintValue/setHintValue reach
 * only the hint store. Every write is committed straight away. The public string constants are key
 * names that callers pass to these generic accessors.
 */
package com.lorsaria.mediajunkcleaner.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class AppPref {

    private static final String PREF_HINT_NAME = "app_hint_data";
    private static final String PREF_NAME = "user_data";
    /**
     * Static, so they are shared by every caller and are set by the constructor when the single
     * instance is first built.
     */
    private static SharedPreferences sharedPreferences, sharedPreferencesHint;
    private static AppPref instance;
    public static final String ISPERMISSION="isPermission";
    public static final String JUNKEDCOUNTGel="junkedCountGel";
    public static final String JUNKEDCOUNTInsta="junkedCountInsta";
    public static final String JUNKEDCOUNTMessage="junkedCountMessage";
    public static final String JUNKEDCOUNTVIDEOGel="junkedCountVideoGel";
    public static final String JUNKEDCOUNTVIDEOInsta="junkedCountVideoInsta";
    public static final String JUNKEDCOUNTVIDEOMessage="junkedCountVideoMessage";
    public static final String JUNKEDCOUNTwhats="junkedCountWhats";
    public static final String JUNKEDCOUNTVIDEOwhats="junkedCountVideoWhats";


    /**
     * Opens both files in private mode and caches one editor per file. Because the setters reuse
     * these editors, the editors must exist before any setter runs.
     */
    private AppPref(Context context){
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();
        sharedPreferencesHint = context.getSharedPreferences(PREF_HINT_NAME, Context.MODE_PRIVATE);
        editHint = sharedPreferencesHint.edit();
    }

    /**
     * Synchronized so that two threads making the first call at once still build only one
     * instance. Only the Context from that first call is used to open the files; Context arguments
     * on later calls are ignored.
     */
    public static synchronized AppPref getInstance(Context context){
        if (instance == null)
            instance = new AppPref(context);
        return instance;
    }

    /**
     * A missing key returns defaultValue. A key stored under a different type makes
     * SharedPreferences throw ClassCastException instead of returning the default.
     */
    public String getValue(String key, String defaultValue){
        return sharedPreferences.getString(key, defaultValue);
    }

    public int getValue(String key, int defaultValue){
        return sharedPreferences.getInt(key, defaultValue);
    }

    public long getValue(String key, long defaultValue){
        return sharedPreferences.getLong(key, defaultValue);
    }

    public boolean getValue(String key, boolean defaultValue){
        return sharedPreferences.getBoolean(key, defaultValue);
    }
    /**
     * Reads the hint file rather than the main file, so the same key can hold unrelated values in
     * the two stores.
     */
    public boolean getHintValue(String key, boolean defaultValue){
        return sharedPreferencesHint.getBoolean(key, defaultValue);
    }

    public float getValue(String key, float defaultValue){
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return sharedPreferences.getStringSet(key, defaultValue);
    }

    /**
     * commit() writes synchronously on the calling thread, so the value is persisted when this
     * returns; its boolean result is discarded.
     */
    public void setValue(String key, String value){
        edit.putString(key, value).commit();
    }

    public void setValue(String key, int value){
        edit.putInt(key, value).commit();
    }

    public void setValue(String key, long value){
        edit.putLong(key, value).commit();
    }

    public void setValue(String key, boolean value){
        edit.putBoolean(key, value).commit();
    }

    /**
     * Writes to the hint file only, so clear() leaves these flags in place.
     */
    public void setHintValue(String key, boolean value){
        editHint.putBoolean(key, value).commit();
    }

    public void setValue(String key, float value){
        edit.putFloat(key, value).commit();
    }

    public void setStringSet(String key, Set<String> value) {
        edit.putStringSet(key, value).commit();
    }

    /**
     * Wipes every key in the main store only; hint flags survive.
     */
    public void clear(){
        edit.clear().commit();
    }

    /**
     * Declared here, but the constructor assigns them before any instance method can be reached.
     */
    private SharedPreferences.Editor edit, editHint;

    /**
     * Key names that callers pass to the generic getValue/setValue; they live in the main store
     * and are removed by clear().
     */
    public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET_KEY";
    public static final String EEA_USER_KEY = "EEA_USER";
    public static final String SHOW_NON_PERSONALIZE_ADS_KEY= "SHOW_NON_PERSONALIZE_ADS_KEY";
    public static final String REMOVE_ADS_KEY= "REMOVE_ADS_KEY";

}
