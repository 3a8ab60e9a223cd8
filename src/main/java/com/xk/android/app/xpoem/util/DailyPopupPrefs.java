package com.xk.android.app.xpoem.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.text.Normalizer;
import java.util.Calendar;
import java.util.Locale;

/**
 * The daily pop-up's alarm and record, and the small helpers the quote screens share: the locale
 * of a language index, background decoding, toasts and the search key of a text.
 */
public class DailyPopupPrefs {

    /**
     * The alarm's broadcast, which AlarmDailyService receives and MainActivity looks up with
     * FLAG_NO_CREATE: same request code and intent.
     */
    private static PendingIntent reminderIntent(Context context) {
        return PendingIntent.getBroadcast(context, 321,
                new Intent("android.intent.action.DAILY_POEM_POPUP"), 0);
    }

    /**
     * Sets the pop-up to come every day at clock {hour, minute}. With startToday the first one is
     * today's, so a time already past comes at once; otherwise a past time starts tomorrow.
     */
    public static void scheduleReminder(Context context, int[] clock, boolean startToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, clock[0]);
        calendar.set(Calendar.MINUTE, clock[1]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (!startToday && calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminderIntent(context));
    }

    public static void cancelReminder(Context context) {
        PendingIntent pendingIntent = reminderIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Cancelled as well, so that a FLAG_NO_CREATE look-up no longer finds it.
        pendingIntent.cancel();
    }

    /**
     * Turns the daily alarm on at the stored reminder time, starting today (a missing alarm may
     * have missed today's), or off.
     */
    public static void setDailyAlarm(Context context, boolean on) {
        if (on) {
            scheduleReminder(context, Prefs.getReminderTime(context), true);
        } else {
            cancelReminder(context);
        }
    }

    /**
     * Records whether the last daily pop-up was shown or blocked.
     */
    public static void setShown(Context context, boolean shown) {
        context.getSharedPreferences("xkquote", Context.MODE_PRIVATE).edit().putBoolean("popupShown", shown).commit();
    }

    /**
     * Index 1 is English; any other index is Vietnamese.
     */
    public static Locale getLocale(int languageIndex) {
        return languageIndex == 1 ? Locale.ENGLISH : new Locale("vi");
    }

    /**
     * Decodes the drawable at a power-of-two reduction that still covers width x height.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Drops the Vietnamese marks: "Chủ đề" becomes "Chu de".
     */
    public static String removeDiacritics(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replace('đ', 'd').replace('Đ', 'D');
    }

    public static String toSearchKey(String text) {
        return text.trim().toLowerCase(Locale.ROOT);
    }
}
