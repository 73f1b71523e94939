/*
 * Keeps the ad configuration received from the admin panel in the private preferences file
 * ads_pref and reads parts of it back. saveAds writes all fifteen values through one editor and
 * one apply. Only some keys have getters here. Before the first save, each getter returns its
 * default: an empty string for text, "0" for unit ids and 0 for the interval.
 */
package apps.tantawan.metallica.database.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad settings from the admin panel, saved by the splash screen.
 */
public class AdsPref {

    private final SharedPreferences prefs;

    public AdsPref(Context context) {
        prefs = context.getSharedPreferences("ads_pref", Context.MODE_PRIVATE);
    }

    public void saveAds(String ad_status, String ad_type, String admob_publisher_id, String admob_app_id, String admob_banner_unit_id, String admob_interstitial_unit_id, String admob_app_open_unit_id, String admob_native_unit_id, int interstitial_ad_interval, int app_open_ad_interval, int native_ad_interval, int native_ad_index, String date_time, String package_name, String privacy_policy) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // getter called right after saveAds already sees the new values.
        prefs.edit()
                .putString("ad_status", ad_status)
                .putString("ad_type", ad_type)
                .putString("admob_publisher_id", admob_publisher_id)
                .putString("admob_app_id", admob_app_id)
                .putString("admob_banner_unit_id", admob_banner_unit_id)
                .putString("admob_interstitial_unit_id", admob_interstitial_unit_id)
                .putString("admob_app_open_unit_id", admob_app_open_unit_id)
                .putString("admob_native_unit_id", admob_native_unit_id)
                .putInt("interstitial_ad_interval", interstitial_ad_interval)
                .putInt("app_open_ad_interval", app_open_ad_interval)
                .putInt("native_ad_interval", native_ad_interval)
                .putInt("native_ad_index", native_ad_index)
                .putString("date_time", date_time)
                .putString("package_name", package_name)
                .putString("privacy_policy", privacy_policy)
                .apply();
    }

    public String getAdStatus() {
        return prefs.getString("ad_status", "");
    }

    public String getAdType() {
        return prefs.getString("ad_type", "");
    }

    // an unset unit id reads "0", which the callers take as "no ad"
    public String getAdMobBannerId() {
        return prefs.getString("admob_banner_unit_id", "0");
    }

    public String getAdMobInterstitialId() {
        return prefs.getString("admob_interstitial_unit_id", "0");
    }

    public String getAdMobNativeId() {
        return prefs.getString("admob_native_unit_id", "0");
    }

    /**
     * This is 0 until saveAds has stored an interval.
     */
    public int getInterstitialAdInterval() {
        return prefs.getInt("interstitial_ad_interval", 0);
    }

    /**
     * Returns an empty string before the first save.
     */
    public String getPackageName() {
        return prefs.getString("package_name", "");
    }
}
