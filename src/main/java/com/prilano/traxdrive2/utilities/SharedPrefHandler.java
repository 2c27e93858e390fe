/*
 * Static helpers over one private preferences file. Every value is stored as a string, either as
 * Gson JSON or as String.valueOf text, and each method fetches the file again before reading or
 * writing. Writes use apply, so they reach disk in the background.
 */
package com.prilano.traxdrive2.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPrefHandler {
    /**
     * Every method overwrites this before use, so it only caches the last lookup.
     */
    private static SharedPreferences preferences = null;
    private static final String SHARED_PREFS_NAME = "com.prilano.traxdrive";

    public static SharedPreferences getSharedPrefs(Context context){
        preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * Stores JSON, so a String argument keeps its quotes: abc is saved as "abc" with the quote
     * marks, while saveSharedPrefsString stores it bare.
     */
    public static void saveSharedPrefs(Context context, String key, Object object){
        preferences = getSharedPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(object));
        editor.apply();
    }

    /**
     * Stores String.valueOf text, e.g. 5 becomes "5" and null becomes "null".
     */
    public static void saveData(Context context, String key, Object val){
        preferences = getSharedPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, String.valueOf(val));
        editor.apply();
    }

    /**
     * Always returns a String despite the Object return type; a missing key yields an empty
     * string.
     */
    public static Object fetchSharedPrefs(Context context, String key){
        preferences = getSharedPrefs(context);
        return preferences.getString(key, "");
    }

    public static void clearSharedPrefs(Context context){
        // These values are read before the clear and written back after it, so they survive the
        // wipe. The token and the Wi-Fi time are restored only when present.
        String lastScannedGuid = Globals.getLastScannedGuid(context);
        String firebaseToken = Globals.getFirebaseToken(context);
        Integer connectionPref = Globals.getConnectionPref(context);
        String onDutyResponse = Globals.getOnDutyResponse(context);
        long locationAsked = Globals.getLocationAsked(context);
        Long lastWifiTime = Globals.getLastWifiTime(context);

        preferences = getSharedPrefs(context);
        preferences.edit().clear().apply();
        Globals.storeLastScannedGuid(context, lastScannedGuid);
        Globals.storeConnectionPref(context, connectionPref);
        Globals.saveOnDutyResponse(context, onDutyResponse);
        Globals.storeLocationAsked(context, locationAsked);
        if(firebaseToken != null){
            Globals.saveFirebaseToken(context, firebaseToken);
        }
        if(lastWifiTime != null){
            Globals.storeLastWifiTime(context, lastWifiTime);
        }
    }

    public static void removeSharedPref(Context context, String key) {
        preferences = getSharedPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Stores the text as given, with no JSON encoding.
     */
    public static void saveSharedPrefsString(Context context, String key, String object){
        preferences = getSharedPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, object);
        editor.apply();
    }
}
