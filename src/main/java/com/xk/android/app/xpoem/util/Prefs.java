/*
 * Keeps the mute flag, language, a quote flag, the reminder time and the tips flag in the private
 * shared preferences file named xkquote. Each getter and setter opens that file itself, and
 * setters use commit, which writes synchronously before returning. Each getter supplies its own
 * default for a value that was never saved.
 */
package com.xk.android.app.xpoem.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    public static void setMuted(Context c, boolean isMuted) {
        SharedPreferences sharedPref = c.getSharedPreferences("xkquote", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isMuted", isMuted);
        editor.commit();
    }

    public static boolean isMuted(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("xkquote", Context.MODE_PRIVATE);
        // Not muted until set otherwise.
        return sharedPref.getBoolean("isMuted", false);
    }

    public static void setLanguage(Context c, int language) {
        SharedPreferences sharedPref = c.getSharedPreferences("xkquote", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("language", language);
        editor.commit();
    }

    public static int getLanguage(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("xkquote", Context.MODE_PRIVATE);
        // Returns -1 when no language has been saved yet.
        return sharedPref.getInt("language", -1);
    }

    public static void setRdQuote(Context c, boolean isRdQuote) {
        SharedPreferences sharedPref = c.getSharedPreferences("xkquote", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isRDQuote", isRdQuote);
        editor.commit();
    }

    public static boolean isRdQuote(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("xkquote", Context.MODE_PRIVATE);
        // The flag stored under isRDQuote defaults to true.
        return sharedPref.getBoolean("isRDQuote", true);
    }

    /**
     * clock holds the hour at index 0 and the minute at index 1. An array shorter than two throws
     * before anything is written.
     */
    public static void setReminderTime(Context c, int[] clock) {
        SharedPreferences sharedPref = c.getSharedPreferences("xkquote", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("hour", clock[0]);
        editor.putInt("minute", clock[1]);
        editor.commit();
    }

    public static int[] getReminderTime(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("xkquote", Context.MODE_PRIVATE);
        // With no saved time the reminder defaults to 22:00, returned as {22, 0}.
        int hour = sharedPref.getInt("hour", 22);
        int minute = sharedPref.getInt("minute", 0);

        int[] clock = new int[2];
        clock[0] = hour;
        clock[1] = minute;

        return clock;
    }

    public static boolean isTipsEnabled(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences("xkquote", Context.MODE_PRIVATE);
        // Tips stay on until turned off.
        return sharedPref.getBoolean("tips", true);
    }

    public static void setTipsEnabled(Context c, boolean isEnabled) {
        SharedPreferences sharedPref = c.getSharedPreferences("xkquote", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("tips", isEnabled);
        editor.commit();
    }
}
