/*
 * Entry screen that tints the logo for the saved theme, shows a progress bar, and asks the server
 * for settings with Config.API_KEY. When the reply status is "ok", the ad fields are stored in
 * AdsPref. Each outcome except a cancelled call then leads onSplashFinished to open MainActivity
 * after one second. The call is held in callbackCall and the delayed jump in handler, so onStop
 * can drop both and onRestart can start the request again.
 */
package apps.tantawan.metallica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import apps.tantawan.metallica.Config;
import apps.tantawan.metallica.R;
import apps.tantawan.metallica.callbacks.CallbackSettings;
import apps.tantawan.metallica.database.prefs.AdsPref;
import apps.tantawan.metallica.database.prefs.SharedPref;
import apps.tantawan.metallica.database.prefs.ThemePref;
import apps.tantawan.metallica.models.Settings;
import apps.tantawan.metallica.rests.RestAdapter;
import apps.tantawan.metallica.utils.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Entry screen. It fetches the remote settings, caches the ad configuration, then moves on to
 * MainActivity, even if the request fails; leaving the splash first stops both.
 */
public class ActivitySplash extends AppCompatActivity {

    /**
     * Set only when the reply status is "ok"; otherwise it stays null.
     */
    Settings settings;

    SharedPref sharedPref;
    ThemePref themePref;

    AdsPref adsPref;

    RelativeLayout lyt_parent;
    ImageView img_splash;
    ProgressBar progressBar;
    /**
     * Built when the activity is constructed, on the main thread, so its delayed runnable also
     * runs there.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tools.getTheme(this);

        setContentView(R.layout.activity_splash);
        sharedPref = new SharedPref(this);
        themePref = new ThemePref(this);

        adsPref = new AdsPref(this);

        lyt_parent = findViewById(R.id.lyt_parent);
        img_splash = findViewById(R.id.img_splash);

        // Theme 0 uses a light background with a black-tinted logo, theme 1 a black background,
        // and any other value colorPrimary.
        if (themePref.getCurrentTheme() == 0) {
            lyt_parent.setBackgroundColor(getResources().getColor(R.color.colorLight));
            img_splash.setImageResource(R.drawable.ic_logo);
            img_splash.setColorFilter(getResources().getColor(R.color.black));
        } else if (themePref.getCurrentTheme() == 1) {
            lyt_parent.setBackgroundColor(getResources().getColor(R.color.black));
            img_splash.setImageResource(R.drawable.ic_logo);
        } else {
            lyt_parent.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            img_splash.setImageResource(R.drawable.ic_logo);
        }

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // load config
        requestSettings();

    }

    //-------------------------------------------- Google Ads----------------------------------------------
    private void requestSettings() {
        Call<CallbackSettings> call = RestAdapter.createAPI().getSettings(Config.API_KEY);
        // Kept in a field so onStop can cancel it. onCreate always calls this first, so the field
        // is set before onStop can run.
        callbackCall = call;
        call.enqueue(new Callback<CallbackSettings>() {
            @Override
            public void onResponse(Call<CallbackSettings> call, Response<CallbackSettings> response) {
                CallbackSettings resp = response.body();
                // A missing body or any status other than "ok" still moves on, and AdsPref keeps
                // whatever values it held before.
                if (resp != null && resp.status.equals("ok")) {
                    settings = resp.settings;

                    // Fifteen values are passed by position, so their order has to match the
                    // parameter order of saveAds.
                    adsPref.saveAds(
                            settings.ad_status,
                            settings.ad_type,
                            settings.admob_publisher_id,
                            settings.admob_app_id,
                            settings.admob_banner_unit_id,
                            settings.admob_interstitial_unit_id,
                            settings.admob_app_open_unit_id,
                            settings.admob_native_unit_id,
                            settings.interstitial_ad_interval,
                            settings.app_open_ad_interval,
                            settings.native_ad_interval,
                            settings.native_ad_index,
                            settings.date_time,
                            settings.package_name,
                            settings.privacy_policy
                    );

                    Log.d("ActivitySplash", "success load config");
                    onSplashFinished();
                } else {
                    onSplashFinished();
                }
            }

            @Override
            public void onFailure(Call<CallbackSettings> call, Throwable t) {
                // Concatenating with "" turns a null message into the text "null".
                Log.e("onFailure", "" + t.getMessage());
                // A call cancelled by onStop moves nothing on.
                if (!call.isCanceled()) {
                    onSplashFinished();
                }
            }

        });
    }
    //-------------------------------------------- Google Ads----------------------------------------------

    private void onSplashFinished() {
        // Waits 1000 ms, then starts MainActivity and calls finish, so Back from MainActivity does
        // not return to the splash.
        handler.postDelayed(
                () -> {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);

                    // close splash activity
                    finish();

                }, 1000);
    }

    @Override
    protected void onStop() {
        // Leaving the splash (Back or Home) cancels the settings call and the pending move on.
        callbackCall.cancel();
        // A null token removes every pending runnable and message, including a delayed jump
        // already posted.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * onRestart only follows onStop, which cancelled the old call, so a new call is made and
     * replaces callbackCall.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the splash asks for the settings again.
        requestSettings();
    }

    // ===========================================================================================


    // Rest Adapter (for get settings)
    Call<CallbackSettings> callbackCall = null;

}
