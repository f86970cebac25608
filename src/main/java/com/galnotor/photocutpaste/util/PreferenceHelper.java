/*
 * Saves and reads boolean flags in the private SharedPreferences file sharedPrefKey, each call
 * reloading the shared static prefs handle.
 */
package com.galnotor.photocutpaste.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper{

    private static String prefsName = "sharedPrefKey";
    private static SharedPreferences prefs;

    public static void setBooleanPref(final Context context, String key, boolean value){
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }

    public static boolean getBooleanPref(final Context context, String key){
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Only these two keys are read from storage, both defaulting to true; every other key
        // returns false unread, even one saved through setBooleanPref.
        if(key.equals("crop_magnify_key")) {
            //default true
            return prefs.getBoolean(key, true);
        } else if(key.equals("help_dialog_show_key")) {
            //default true
            return prefs.getBoolean(key, true);
        }
        //default false
        return false;
    }
}
