/*
 * Static helpers shared by the screens: the theme from the saved preference, a connectivity check,
 * ad size and request builders, and conversions between duration strings, milliseconds and
 * seek-bar percentages. calculateTime is the one base-60 parser, and convertToMilliSeconds reuses
 * it; milliSecondsToTimer goes the other way. The percentage pair maps a player position onto a
 * 0–100 bar and back.
 */
package apps.tantawan.metallica.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import apps.tantawan.metallica.R;
import apps.tantawan.metallica.database.prefs.ThemePref;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.util.Locale;

public class Tools {

    /**
     * Only isNetworkAvailable reads this; convertToMilliSeconds does not use it.
     */
    private final Context context;

    public Tools(Context context) {
        this.context = context;
    }

    // call before setContentView: theme 1 is dark, anything else light
    public static void getTheme(Activity activity) {
        if (new ThemePref(activity).getCurrentTheme() == 1) {
            activity.setTheme(R.style.AppThemeDark);
        } else {
            activity.setTheme(R.style.AppTheme);
        }
    }

    public boolean isNetworkAvailable() {
        return isConnect(context);
    }

    public static boolean isConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and that counts as offline
        // here, as does a network that is not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // an adaptive banner as wide as the screen
    public static AdSize getAdSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The width is in dp, cut to an int: for example, 1080 px at density 2.75 gives 392 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (metrics.widthPixels / metrics.density));
    }

    public static AdRequest getAdRequest(Activity activity) {
        return new AdRequest.Builder().build();
    }

    // "m:ss" or "h:mm:ss" to milliseconds, e.g. "3:05" is 185000
    public static long calculateTime(String duration) {
        long seconds = 0;
        // Each colon-separated part multiplies the running total by 60 before adding, so "1:02:03"
        // gives (1*60+2)*60+3 = 3723 s. A part that is not a number throws NumberFormatException.
        for (String part : duration.trim().split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds * 1000;
    }

    public static int getProgressPercentage(long currentMs, long totalMs) {
        if (totalMs <= 0) {
            return 0;
        }
        // Multiplies before dividing and truncates, so 2700 of 3000 ms gives 90 and 2999 of 3000
        // gives 99.
        return (int) (currentMs * 100 / totalMs);
    }

    public static long getSeekFromPercentage(int percent, long totalMs) {
        // The inverse of getProgressPercentage: 90 percent of 3000 ms is 2700 ms.
        return totalMs * percent / 100;
    }

    // milliseconds to "m:ss", or "h:mm:ss" from one hour
    public static String milliSecondsToTimer(long ms) {
        long hours = ms / 3600000;
        long minutes = ms % 3600000 / 60000;
        long seconds = ms % 60000 / 1000;
        // Hours appear only from 3600000 ms, so 185000 gives "3:05" and 3723000 gives "1:02:03".
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    // "hh:mm" to milliseconds: hours and minutes read as h:mm:ss with no seconds
    public long convertToMilliSeconds(String time) {
        // With ":00" appended, "01:30" parses as one hour and thirty minutes, which is 5400000 ms.
        return calculateTime(time + ":00");
    }
}
