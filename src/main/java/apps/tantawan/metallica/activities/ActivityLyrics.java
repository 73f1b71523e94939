/*
 * Shows one song's title, writer and lyrics, which arrive as intent extras, under a toolbar
 * colored for the current theme, with a back button that closes the screen. onCreate finds the
 * views, then calls themeColor and loadAdNetwork, which read them. loadAdNetwork may place an
 * AdMob banner in a container, depending on the cached ad settings. onDestroy releases that
 * banner.
 */
package apps.tantawan.metallica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import apps.tantawan.metallica.R;
import apps.tantawan.metallica.database.prefs.AdsPref;
import apps.tantawan.metallica.database.prefs.SharedPref;
import apps.tantawan.metallica.database.prefs.ThemePref;
import apps.tantawan.metallica.utils.Tools;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class ActivityLyrics extends AppCompatActivity {

    /**
     * These views are looked up in onCreate before themeColor runs, and themeColor dereferences
     * them.
     */
    TextView txt_title;
    TextView txt_writer;
    TextView txt_lyrics;
    ImageView img_back;
    TextView txt_toolbar;
    LinearLayout lyt_toolbar;

    ThemePref themePref;

    /**
     * Filled from the intent extras; each stays null when the intent is null or its key is absent.
     */
    String title, writer, lyrics;

    SharedPref sharedPref;

    private AdsPref adsPref;
    /**
     * Assigned only inside the runnable posted by loadAdNetwork, so it stays null when any ad gate
     * fails or the activity ends before that runnable runs.
     */
    private AdView adView;
    FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called ahead of setContentView, so whatever it applies is in place when the layout is
        // inflated.
        Tools.getTheme(this);
        adsPref = new AdsPref(this);

        setContentView(R.layout.activity_lyrics);
        sharedPref = new SharedPref(this);
        themePref = new ThemePref(this);

        txt_title = findViewById(R.id.txt_title);
        txt_writer = findViewById(R.id.txt_writer);
        txt_lyrics = findViewById(R.id.txt_lyrics);
        img_back = findViewById(R.id.img_back);
        txt_toolbar = findViewById(R.id.txt_toolbar);
        lyt_toolbar = findViewById(R.id.lyt_toolbar);

        // Depends on themePref and the toolbar views, all set on the lines above.
        themeColor();

        loadAdNetwork();

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            writer = intent.getStringExtra("writer");
            lyrics = intent.getStringExtra("lyrics");
        }

        txt_title.setText(title);
        // A writer of X displays as (X); a missing extra displays as (null) through string
        // concatenation.
        txt_writer.setText("(" + writer + ")");
        txt_lyrics.setText(lyrics);

        // click image back
        img_back.setOnClickListener(view -> finish());

    }

//===========================================================================================
    // #### GOOGLE ADS

    // initialize admob banner ads
    private void loadAdNetwork() {
        // Three gates in a row: ad status "on", type "admob" and a banner id other than "0".
        // Failing any one of them creates no banner.
        if (adsPref.getAdStatus().equals("on")) {
            if (adsPref.getAdType().equals("admob")) {
                if (!adsPref.getAdMobBannerId().equals("0")) {
                    adContainerView = findViewById(R.id.admob_banner_view_container);
                    // Since we're loading the banner based on the adContainerView size, we need to wait until this
                    // view is laid out before we can get the width.
                    adContainerView.post(
                            () -> {
                                adView = new AdView(this);
                                adView.setAdUnitId(adsPref.getAdMobBannerId());
                                // Clears the container first, so a second run replaces the banner
                                // instead of stacking another one.
                                adContainerView.removeAllViews();
                                adContainerView.addView(adView);

                                // get adSize
                                AdSize adSize = Tools.getAdSize(ActivityLyrics.this);

                                // Set the adSize (width/height) of the ad in the AdView
                                adView.setAdSize(adSize);

                                // Start loading the ad in the background.
                                AdRequest adRequest = Tools.getAdRequest(ActivityLyrics.this);
                                adView.loadAd(adRequest);

                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // The container is shown only once an ad has actually
                                        // loaded.
                                        adContainerView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        // Gone the whole ad element will be Gone
                                        adContainerView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                    }
                                });
                            });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // adView is null when no banner was created, so destroy is skipped in that case.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void themeColor() {
        // Theme 0 gives a light toolbar with black icon and text, and theme 1 gives a dark toolbar
        // with white ones. Any other value leaves the layout's own colors.
        if (themePref.getCurrentTheme() == 0) {
            lyt_toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorLight));
            img_back.setColorFilter(ContextCompat.getColor(this, R.color.black));
            txt_toolbar.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else if (themePref.getCurrentTheme() == 1) {
            lyt_toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorToolbarDark));
            img_back.setColorFilter(ContextCompat.getColor(this, R.color.white));
            txt_toolbar.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }
}
