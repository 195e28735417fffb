/*
 * Offers static read and write shortcuts over one private preferences file named by PREF_FILE.
 * That file is separate from the one SessionManager uses, so clearing one leaves the other intact.
 * Each call fetches the file from the Context afresh. Writes go through apply, which updates
 * memory at once and saves to disk in the background. String access and clearing are public, while
 * the int and boolean helpers are package-private to com.Utils.
 */
package com.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    private static final String PREF_FILE = "PREF";




    public static void ClearSharedPreference(final Context context) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    public static void setSharedPreferenceString(final Context context, final
    String pref, final String val) {
        final SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        PREF_FILE, Context.MODE_PRIVATE
                );
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value removes the key, since the platform treats putString with null as a
        // removal.
        editor.putString(pref, val);
        editor.apply();
    }



    static void setSharedPreferenceInt(final Context context, final String
            pref, final int val) {
        final SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        PREF_FILE, Context.MODE_PRIVATE
                );
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(pref, val);
        editor.apply();
    }

    static void setSharedPreferenceBoolean(final Context context, final
    String pref, final boolean val) {
        final SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        PREF_FILE, Context.MODE_PRIVATE
                );
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(pref, val);
        editor.apply();
    }


    public static String getSharedPreferenceString(final Context context,
                                                   final String pref,
                                                   final String defVal) {

        // Returns defVal when the key is absent; if the key holds a non-string value, the platform
        // throws ClassCastException.
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE
        )
                .getString(pref, defVal);
    }



    static int getSharedPreferenceInt(final Context context, final String
            pref, final int defVal) {
        // Same default rule as the string getter: an unset key with defVal 0 returns 0.
        return context
                .getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .getInt(pref, defVal);
    }

    static boolean getSharedPreferenceBoolean(final Context context, final
    String pref, final boolean defVal) {
        return context
                .getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .getBoolean(pref, defVal);
    }


}
