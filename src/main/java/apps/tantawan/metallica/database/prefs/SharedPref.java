/*
 * Reads and writes the app settings file "setting". It holds the search order and sort (defaults
 * song_id and DESC), two player colours that fall back to the app's primary and accent colours,
 * and a sleep timer stored as an on flag, a wake-up time and an alarm id. setCheckSleepTime
 * switches off a timer whose time has already passed.
 */
package apps.tantawan.metallica.database.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import apps.tantawan.metallica.R;

/**
 * App settings: search order, player colours and the sleep timer.
 */
public class SharedPref {

    private final Context context;
    private final SharedPreferences prefs;

    public SharedPref(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public String getSearchOrder() {
        return prefs.getString("search_order", "song_id");
    }

    public String getSearchSort() {
        return prefs.getString("search_sort", "DESC");
    }

    public int getFirstColor() {
        // The fallback colour is read from resources on each call, so it follows the current
        // resources whenever nothing has been saved.
        return prefs.getInt("first_color", ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public int getSecondColor() {
        return prefs.getInt("second_color", ContextCompat.getColor(context, R.color.colorAccent));
    }

    // time is the wake-up time in epoch milliseconds, id the alarm's request code
    public void setSleepTime(boolean isOn, long time, int id) {
        // The flag, time and id are written through one editor, so they are stored together.
        prefs.edit().putBoolean("sleep_on", isOn).putLong("sleep_time", time).putInt("sleep_id", id).apply();
    }

    public boolean getIsSleepTimeOn() {
        return prefs.getBoolean("sleep_on", false);
    }

    public long getSleepTime() {
        return prefs.getLong("sleep_time", 0);
    }

    public int getSleepID() {
        return prefs.getInt("sleep_id", 0);
    }

    // clears a timer whose time has already passed
    public void setCheckSleepTime() {
        // For example, a timer stored with time 1000 and checked when the clock reads 1500 is
        // reset to off, time 0 and id 0. A timer set for 2000 is kept.
        if (getIsSleepTimeOn() && getSleepTime() <= System.currentTimeMillis()) {
            setSleepTime(false, 0, 0);
        }
    }
}
