/*
 * Holds ad unit identifiers, ad interval and index counts, and app details as public Serializable
 * fields with no behavior.
 */
package apps.tantawan.metallica.models;

import java.io.Serializable;

public class Settings implements Serializable {

    public String ad_status = "";
    public String ad_type = "";
    public String admob_publisher_id = "";
    public String admob_app_id = "";
    public String admob_banner_unit_id = "";
    public String admob_interstitial_unit_id = "";
    public String admob_app_open_unit_id = "";
    public String admob_native_unit_id = "";
    /**
     * The four int fields are 0 until assigned.
     */
    public int interstitial_ad_interval = 0;
    public int app_open_ad_interval = 0;
    public int native_ad_interval = 0;
    public int native_ad_index = 0;
    public String date_time = "";
    public String package_name = "";
    public String privacy_policy = "";

}
