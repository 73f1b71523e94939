/*
 * Runs the app's main screen: a navigation drawer, a fragment container that starts with the tab
 * layout fragment, and a sliding-up player panel that drives RadioPlayerService. Playback state is
 * shared through static fields in Constant (song list, current position, player, playing flag and
 * radio type): the click handlers write it, while the seek bar, favorite, share, lyrics and
 * metadata actions read the song at Constant.position. Player buttons do not play audio
 * themselves. They make sure a service instance exists and has a song, then send it an action
 * intent such as PLAY, TOGGLE_PLAYPAUSE, NEXT, PREVIOUS or STOP. Public methods such as
 * changePlayPause, setBuffer and changeSongName repaint the panel, and onResume rewires the panel
 * each time. Ads, consent, theme and the sleep timer are driven by values read from the preference
 * helpers.
 */
package apps.tantawan.metallica.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import apps.tantawan.metallica.Config;
import apps.tantawan.metallica.R;
import apps.tantawan.metallica.database.dao.AppDatabase;
import apps.tantawan.metallica.database.dao.DAO;
import apps.tantawan.metallica.database.dao.FavoriteEntity;
import apps.tantawan.metallica.database.prefs.AdsPref;
import apps.tantawan.metallica.database.prefs.SharedPref;
import apps.tantawan.metallica.database.prefs.ThemePref;
import apps.tantawan.metallica.fragments.FragmentSearch;
import apps.tantawan.metallica.fragments.FragmentTabLayout;
import apps.tantawan.metallica.models.Song;
import apps.tantawan.metallica.services.RadioPlayerService;
import apps.tantawan.metallica.utils.AppBarLayoutBehavior;
import apps.tantawan.metallica.utils.Constant;
import apps.tantawan.metallica.utils.NativeTemplateStyle;
import apps.tantawan.metallica.utils.RelativePopupWindow;
import apps.tantawan.metallica.utils.SleepTimeReceiver;
import apps.tantawan.metallica.utils.StatusBarView;
import apps.tantawan.metallica.utils.TemplateView;
import apps.tantawan.metallica.utils.Tools;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field so the consent form callbacks in loadForm can read the status fetched by
     * updateConsentStatus.
     */
    private ConsentInformation consentInformation;
    private AlertDialog dialog;
    private AlertDialog.Builder alert;
    /**
     * Favorite state of the song being checked; it is recomputed from the database right before
     * each read, in the favorite click handler and in checkFav.
     */
    private boolean flag_favorite;
    /**
     * Static, so it outlives the activity instance. It is only ever set to COLLAPSING_TOOLBAR (0),
     * is saved in onSaveInstanceState, and on restore is used as the position of the drawer menu
     * item to check.
     */
    private static int selectedIndex;
    private DrawerLayout drawerLayout;
    /**
     * Label picked in the theme dialog; compared against the light and dark theme strings when OK
     * is pressed.
     */
    private String single_choice_selected;
    ActionBarDrawerToggle actionBarDrawerToggle;
    FragmentManager fragmentManager;
    /**
     * True once the panel has reached fully expanded, false once it is back at fully collapsed.
     * The slide listener uses it to know which layer was hidden at the last end position and must
     * be made visible again.
     */
    Boolean isExpand = false;
    final int PERMISSIONS_REQUEST = 102;
    SlidingUpPanelLayout slidingUpPanelLayout;
    SlidingUpPanelLayout.PanelSlideListener panelSlideListener;
    RelativeLayout lyt_expand, lyt_collapse, lyt_seek_bar;
    View lyt_music_screen;
    LinearLayout lyt_play_collapse, lyt_player_expand, lyt_collapse_color;
    ImageView img_music_background, img_radio;
    RoundedImageView img_player;
    ImageButton img_timer, img_play, img_next, img_previous, img_volume, img_collapse;
    ImageButton img_next_expand, img_previous_expand, img_lyrics, img_share, img_favorite, img_metadata;
    FloatingActionButton fab_play_expand;
    /**
     * Only ever posts run; seekBarUpdate removes any pending run before posting it again, so at
     * most one refresh loop is queued.
     */
    private Handler seekHandler = new Handler();
    SeekBar seek_bar_song;
    ProgressBar progressBar, progressBarCollapse;
    EqualizerView equalizerView;
    TextView txt_name, txt_song, txt_duration, txt_radio_expand;
    TextView txt_song_expand, txt_total_duration, txt_radio_music_song;
    SharedPref sharedPref;
    ThemePref themePref;
    AdsPref adsPref;
    FrameLayout adContainerView;
    /**
     * Posts the once-a-second sleep countdown in updateTimer, separate from the seek refresh
     * handler.
     */
    Handler handler = new Handler();
    Boolean isCancelled = false;
    /**
     * Notification id read from the "nid" extra. The delayed link opening in
     * pushNotificationHandler runs only while it is 0.
     */
    long id = 0;
    Tools tools;
    /**
     * Link and category name from a notification intent. Both start empty, so with no notification
     * extras the delayed check opens nothing.
     */
    String page_url = "", title = "";
    /**
     * Bundle key under which selectedIndex is saved and restored.
     */
    private static final String SELECTED_TAG = "selected_index";
    private static final int COLLAPSING_TOOLBAR = 0;
    private DAO db;
    NavigationView navigationView;
    StatusBarView statusBarView;
    private static final String COLLAPSING_TOOLBAR_FRAGMENT_TAG = "";
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any theme it applies is in place when the layout is
        // inflated.
        Tools.getTheme(this);
        adsPref = new AdsPref(this);
        setContentView(R.layout.activity_main);
        // DAO used for every favorite lookup, insert and delete on this screen.
        db = AppDatabase.getDb(this).get();
        themePref = new ThemePref(this);

        // Ads are set up only when the ad preferences report status "on" and type "admob". The
        // same pair of checks, plus a banner id other than "0", guards the banner's pause, resume
        // and destroy calls.
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob")) {
            // The completion callback is empty; banner loading in initAdNetwork does not wait for
            // it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                }
            });
            // The consent check starts right after SDK initialization; see updateConsentStatus and
            // loadForm.
            updateConsentStatus();
        }

        // AppBarLayout behavior to handle scroll effect
        CoordinatorLayout.LayoutParams appbarLayoutParams = (CoordinatorLayout.LayoutParams) ((AppBarLayout) findViewById(R.id.tab_appbar_layout)).getLayoutParams();
        appbarLayoutParams.setBehavior(new AppBarLayoutBehavior());

        // Global flag telling other code that the main screen is open; onDestroy clears it.
        Constant.is_app_open = true;
        sharedPref = new SharedPref(this);
        sharedPref.setCheckSleepTime();
        // tools must exist before initComponent, which uses it for every network check.
        tools = new Tools(this);

        // initialize navigation menu and its callback
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);

        // hide the permission menu item when the permission is already granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            navigationView.getMenu().findItem(R.id.drawer_permission).setVisible(false);
        }

        // On a restore, the framework brings back the fragments itself, so only the checked drawer
        // item is reapplied and the method returns. The player views are still wired, because
        // onResume calls initComponent and themeColor. The status bar lookup, ads, notification
        // handling, package check and permission check below run only on a fresh start.
        if (savedInstanceState != null) {
            navigationView.getMenu().getItem(savedInstanceState.getInt(SELECTED_TAG)).setChecked(true);
            return;
        } else {
            selectedIndex = COLLAPSING_TOOLBAR;

            // prepare tab layout fragment, the entry point of tab style content
            FragmentTabLayout fragmentTabLayout = new FragmentTabLayout();
            // Adding the tab fragment only on a fresh start keeps a restore from stacking a second
            // copy over the one the framework restores.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragmentTabLayout, COLLAPSING_TOOLBAR_FRAGMENT_TAG).commit();
        }

        statusBarView = findViewById(R.id.statusBar);
        // Order matters: initComponent needs tools and looks up the views, and themeColor then
        // colors lyt_collapse and the control buttons that initComponent found.
        initComponent();
        initAdNetwork();
        pushNotificationHandler();
        themeColor();
        // validate may open a dialog whose only button finishes the activity; all setup above has
        // already run by then.
        validate();
        checkPermission();
    }

    // handle push notification data
    public void pushNotificationHandler() {
        // The "nid" extra marks a notification launch. Without it, id, title and page_url keep
        // their defaults of 0 and empty.
        if (getIntent().hasExtra("nid")) {
            id = getIntent().getLongExtra("nid", 0);
            title = getIntent().getStringExtra("cat_name");
            page_url = getIntent().getStringExtra("external_link");
        }
        // The check runs 100 ms later on the main thread. A link opens only when id is 0 and the
        // trimmed page_url is neither empty nor "no_url". For example, nid 0 with an external_link
        // opens that link in a viewer, any nonzero nid does nothing, and a launch with no extras
        // reaches the log line.
        new Handler().postDelayed(() -> {
            if (!isCancelled && id == 0) {
                if (!page_url.equals("") && !page_url.equals("no_url")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page_url.trim()));
                    startActivity(intent);
                } else {
                    Log.d("NOTIF", "do nothing");
                }
            }
        }, 100);
    }

    /**
     * Looks up the player views and sets their listeners. It runs from onCreate on a fresh start
     * and again from every onResume; each setOnClickListener call replaces the previous listener
     * on that view.
     */
    public void initComponent() {
        // initialize sliding up panel and its ui component
        fragmentManager = getSupportFragmentManager();
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        lyt_music_screen = findViewById(R.id.layout_music_player);

        img_music_background = findViewById(R.id.img_music_background);
        equalizerView = findViewById(R.id.equalizer_view);
        progressBar = findViewById(R.id.progress_bar);
        progressBarCollapse = findViewById(R.id.progress_bar_collapse);
        seek_bar_song = findViewById(R.id.seek_bar_song);
        img_share = findViewById(R.id.img_share);
        img_timer = findViewById(R.id.img_timer);
        img_player = findViewById(R.id.img_cover_small);
        img_previous = findViewById(R.id.img_player_previous);
        img_previous_expand = findViewById(R.id.img_previous_expand);
        img_next = findViewById(R.id.img_player_next);
        img_next_expand = findViewById(R.id.img_next_expand);
        img_play = findViewById(R.id.img_player_play);
        img_favorite = findViewById(R.id.img_favorite);
        img_lyrics = findViewById(R.id.img_lyrics);
        img_metadata = findViewById(R.id.img_metadata);
        img_volume = findViewById(R.id.img_volume);
        img_collapse = findViewById(R.id.img_collapse);
        txt_name = findViewById(R.id.txt_song_name);
        txt_song = findViewById(R.id.txt_metadata);
        fab_play_expand = findViewById(R.id.fab_play);
        img_radio = findViewById(R.id.img_cover_large);
        txt_radio_expand = findViewById(R.id.txt_song_name_expand);
        txt_radio_music_song = findViewById(R.id.txt_radio_music_expand);
        txt_song_expand = findViewById(R.id.txt_metadata_expand);
        txt_duration = findViewById(R.id.txt_song_duration);
        txt_total_duration = findViewById(R.id.txt_total_duration);
        lyt_player_expand = findViewById(R.id.lyt_player_expand);
        lyt_play_collapse = findViewById(R.id.lyt_play_collapse);
        lyt_seek_bar = findViewById(R.id.lyt_song_seek_bar);
        lyt_collapse = findViewById(R.id.lyt_collapse);
        lyt_collapse_color = findViewById(R.id.lyt_collapse_color);
        lyt_expand = findViewById(R.id.lyt_expand);

        // handle no internet connection
        if (!tools.isNetworkAvailable()) {
            txt_name.setText(getResources().getString(R.string.app_name));
            txt_radio_expand.setText(getResources().getString(R.string.app_name));
            txt_song.setText(getResources().getString(R.string.internet_not_connected));
            txt_song_expand.setText(getResources().getString(R.string.internet_not_connected));
            lyt_seek_bar.setVisibility(View.GONE);
        }
        // Brings icons, texts and the seek loop in line with a service that may already be playing
        // from an earlier visit.
        setIfPlaying();

        seek_bar_song.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The thumb position is passed to Tools.getSeekFromPercentage together with the
                // current song's duration string converted by Tools.calculateTime, and the shared
                // player seeks to the result. Any exception, such as no player yet or an empty
                // queue, is printed and the drag has no effect on playback.
                int progress = seekBar.getProgress();
                try {
                    Constant.simpleExoPlayer.seekTo(Tools.getSeekFromPercentage(progress, Tools.calculateTime(Constant.item_song.get(Constant.position).getSong_duration())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the collapsed bar expands the panel. The empty listener on lyt_expand makes it
        // clickable, so taps on the expanded screen are consumed there instead of reaching views
        // beneath it.
        lyt_collapse.setOnClickListener(view -> slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED));
        lyt_expand.setOnClickListener(view -> {

        });
        // drag the panel by its collapsed bar and remove the panel shadow
        slidingUpPanelLayout.setDragView(lyt_collapse);
        slidingUpPanelLayout.setShadowHeight(0);
        // initComponent runs on every resume: the listener replaces the one added before.
        slidingUpPanelLayout.removePanelSlideListener(panelSlideListener);
        slidingUpPanelLayout.addPanelSlideListener(panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Offset 0 is fully collapsed and 1 is fully expanded. In between, the two layers
                // cross-fade: at 0.25, lyt_expand has alpha 0.25 and lyt_collapse 0.75. Before
                // fading, the layer hidden at the last end position is made visible again, chosen
                // by isExpand.
                if (slideOffset == 0.0f) {
                    isExpand = false;
                    lyt_expand.setVisibility(View.GONE);
                } else if (slideOffset > 0.0f && slideOffset < 1.0f) {
                    if (isExpand) {
                        lyt_collapse.setVisibility(View.VISIBLE);
                        lyt_expand.setAlpha(slideOffset);
                        lyt_collapse.setAlpha(1.0f - slideOffset);
                    } else {
                        lyt_expand.setVisibility(View.VISIBLE);
                        lyt_expand.setAlpha(0.0f + slideOffset);
                        lyt_collapse.setAlpha(1.0f - slideOffset);
                    }
                } else {
                    isExpand = true;
                    lyt_collapse.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    Log.d("INFO", "Do nothing");
                }
            }
        });

        // handle play music in expand or collapse panel
        img_play.setOnClickListener(v -> {
            // Both play buttons check in the same order. With no network they show the offline
            // message. If the collapsed title still equals the app name, meaning no song has been
            // loaded, they show the no-song message. Otherwise they call clickPlay with the stored
            // position and type.
            if (!tools.isNetworkAvailable()) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            } else if (txt_name.getText().equals(getString(R.string.app_name))) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.no_song_selected), Toast.LENGTH_SHORT).show();
            } else {
                clickPlay(Constant.position, Constant.radio_type);
            }
        });

        fab_play_expand.setOnClickListener(v -> {
            if (!tools.isNetworkAvailable()) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            } else if (txt_name.getText().equals(getString(R.string.app_name))) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.no_song_selected), Toast.LENGTH_SHORT).show();
            } else {
                clickPlay(Constant.position, Constant.radio_type);
            }
        });

        // Next and previous exist in both panel states and share togglePlayPosition; true means
        // next.
        img_next.setOnClickListener(v -> togglePlayPosition(true));
        img_next_expand.setOnClickListener(v -> togglePlayPosition(true));
        img_previous.setOnClickListener(v -> togglePlayPosition(false));
        img_previous_expand.setOnClickListener(v -> togglePlayPosition(false));
        img_timer.setOnClickListener(v -> {
            // With a timer already set, the dialog shows the countdown and a stop button;
            // otherwise it asks for a new duration.
            if (sharedPref.getIsSleepTimeOn()) {
                openTimeDialog();
            } else {
                openTimeSelectDialog();
            }
        });

        // share music player to other apps
        img_share.setOnClickListener(v -> {
            // Nothing is shared while the queue is empty. The text names the song at
            // Constant.position and links to the app's store page built from the package name.
            if (Constant.item_song.size() > 0) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_song_text)
                        + " - " + Constant.item_song.get(Constant.position).getSong_name() + "\n" + getString(R.string.app_name) + " - http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(sharingIntent);
            }
        });
        // fold sliding panel
        img_collapse.setOnClickListener(v -> slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));

        img_volume.setOnClickListener(v -> changeVolume());

        img_favorite.setOnClickListener(v -> {
            if (tools.isNetworkAvailable() && Constant.item_song.size() > 0) {
                Song song = Constant.item_song.get(Constant.position);
                String favId = Constant.item_song.get(Constant.position).getSong_id();
                // Favorite state is the presence of a database row for the song id. A click flips
                // that state and the icon follows. Offline or with nothing queued, the click does nothing.
                flag_favorite = db.getFavorite(favId) != null;
                if (flag_favorite) {
                    db.deleteFavorite(favId);
                    img_favorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_outline));
                    Toast.makeText(getApplicationContext(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                } else {
                    db.insertFavorite(FavoriteEntity.entity(song));
                    img_favorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_white));
                    Toast.makeText(getApplicationContext(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // handle lyrics in playing music
        img_lyrics.setOnClickListener(v -> {
            // Lyrics and metadata open only when online with a non-empty queue. Each passes fields
            // of the song at Constant.position as extras to its activity.
            if (tools.isNetworkAvailable() && Constant.item_song.size() > 0) {
                Intent intent = new Intent(MainActivity.this, ActivityLyrics.class);
                intent.putExtra("title", Constant.item_song.get(Constant.position).getSong_name());
                intent.putExtra("writer", Constant.item_song.get(Constant.position).getSong_writer());
                intent.putExtra("lyrics", Constant.item_song.get(Constant.position).getSong_lyrics());
                startActivity(intent);
            }
        });
        // handle metadata in playing music
        img_metadata.setOnClickListener(v -> {
            if (tools.isNetworkAvailable() && Constant.item_song.size() > 0) {
                Intent intent = new Intent(MainActivity.this, ActivityMetadata.class);
                intent.putExtra("title", Constant.item_song.get(Constant.position).getSong_name());
                intent.putExtra("artist", Constant.item_song.get(Constant.position).getSong_artist());
                intent.putExtra("image", Constant.item_song.get(Constant.position).getSong_image());
                intent.putExtra("year", Constant.item_song.get(Constant.position).getSong_year());
                intent.putExtra("genre", Constant.item_song.get(Constant.position).getSong_genre());
                intent.putExtra("label", Constant.item_song.get(Constant.position).getSong_label());
                intent.putExtra("writer", Constant.item_song.get(Constant.position).getSong_writer());
                intent.putExtra("duration", Constant.item_song.get(Constant.position).getSong_duration());
                intent.putExtra("album", Constant.item_song.get(Constant.position).getAlbum_name());
                startActivity(intent);
            }
        });

    }

    // handle saved instance state
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Since selectedIndex is only ever COLLAPSING_TOOLBAR, the saved index is 0, the first
        // drawer item.
        outState.putInt(SELECTED_TAG, selectedIndex);
    }

    // handle drawer navigation menu selection
    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        // Each handled item closes the drawer and returns true, which marks the item as selected;
        // unknown ids return false.
        switch (menuItem.getItemId()) {
            case R.id.drawer_about:
                aboutDialog();
                drawerLayout.closeDrawer(GravityCompat.START);
                hideKeyboard();
                return true;
            case R.id.drawer_permission:
                // The dialog's OK runs checkPermission again, which asks only if the permission is
                // still not granted.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.title_about_permission))
                        .setMessage(getString(R.string.sub_title_about_permission))
                        .setPositiveButton(R.string.option_ok, (dialog, which) -> checkPermission())
                        .setNegativeButton(R.string.cancel, null).show();
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            case R.id.drawer_privacy:
                // Opens the privacy policy page in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-privacy.example/privacy.html")));
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            case R.id.drawer_rate:
                // The market scheme opens the store app. If no app handles it, the
                // ActivityNotFoundException falls back to the store's web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=apps.tantawan.metallica")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=apps.tantawan.metallica")));
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            case R.id.drawer_share:
                // Shares a text made of the share_content string followed by the app's store link.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + "\nhttps://play.google.com/store/apps/details?id=apps.tantawan.metallica");
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
        }
        return false;
    }

    // initialize drawer and its button
    public void setupNavigationDrawer(Toolbar toolbar) {
        // Takes the toolbar from the caller because the drawer toggle is attached to it. The
        // header logo comes from the navigation view's first header.
        ImageView imgLogo = navigationView.getHeaderView(0).findViewById(R.id.img_logo);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            // Both overrides only call super, so the toggle keeps its default open and close
            // behavior.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        // change drawer and toolbar trigger icon color by its theme
        if (themePref.getCurrentTheme() == 0) {
            // Theme 0 paints the toggle arrow and the header logo black. Theme 1 paints only the
            // arrow light. Other values keep the defaults.
            actionBarDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));
            imgLogo.setColorFilter(getResources().getColor(R.color.black));
        } else if (themePref.getCurrentTheme() == 1) {
            actionBarDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorLight));
        }

        // Registered as a listener so the icon animates as the drawer slides; syncState then
        // matches it to the drawer's current open or closed state.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    // checking permission for android 6.0 or above
    public void checkPermission() {
        // Requests READ_PHONE_STATE with request code 1 only on Android 6.0 and later, because
        // older versions grant permissions at install time. When the permission is already
        // granted, a toast says so instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_permission_granted), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }


    public void loadFrag(Fragment f, FragmentManager fm) {
        // popBackStack is asynchronous, so the count does not drop during the loop and one pop is
        // queued per entry. The pops and the following replace go through the same fragment
        // manager queue in that order.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.fragment_container, f);
        ft.commit();
    }

    /**
     * RADIO SERVICE PLAYER
     */
    private void togglePlayPosition(Boolean isNext) {
        // With an empty queue, the buttons do nothing. If no service instance exists yet, one is
        // created and initialized with the song at Constant.position before the NEXT or PREVIOUS
        // action is sent.
        if (Constant.item_song.size() > 0) {
            if (RadioPlayerService.getInstance() == null) {
                // Create Playback Service
                RadioPlayerService.createInstance().initialize(this, Constant.item_song.get(Constant.position));
            }
            Intent intent = new Intent(this, RadioPlayerService.class);
            if (isNext) {
                intent.setAction("apps.tantawan.metallica.action.NEXT");
            } else {
                intent.setAction("apps.tantawan.metallica.action.PREVIOUS");
            }

            // startService delivers the action intent to RadioPlayerService.
            startService(intent);
        }
    }

    /**
     * The position and type are stored globally before the song is read, so every later
     * Constant.position lookup points at the clicked item.
     */
    public void clickPlay(int position, Boolean radioType) {
        Constant.radio_type = radioType;
        Constant.position = position;

        Song item_NewStation = Constant.item_song.get(Constant.position);

        Intent intent = new Intent(this, RadioPlayerService.class);
        //Check if we have previously created service instance
        if (RadioPlayerService.getInstance() != null) {
            if (RadioPlayerService.getInstance().getPlayingRadioStation() != null) {
                Song item_OldStation = RadioPlayerService.getInstance().getPlayingRadioStation();
                if (!item_NewStation.getSong_id().equals(item_OldStation.getSong_id())) {
                    //Create New Playback Service
                    RadioPlayerService.getInstance().initialize(this, item_NewStation);
                    intent.setAction("apps.tantawan.metallica.action.PLAY");
                } else {
                    intent.setAction("apps.tantawan.metallica.action.TOGGLE_PLAYPAUSE");
                }
            } else {
                //Create New Playback Service
                RadioPlayerService.getInstance().initialize(this, item_NewStation);
                intent.setAction("apps.tantawan.metallica.action.PLAY");
            }
        } else {
            // Create Playback Service
            RadioPlayerService.createInstance().initialize(this, item_NewStation);
            intent.setAction("apps.tantawan.metallica.action.PLAY");
        }
        startService(intent);

    }

    // update the player ui for the play or pause state
    public void changePlayPause(Boolean status) {
        // The state is stored globally first, because changeText reads Constant.is_playing.
        Constant.is_playing = status;
        if (Constant.is_playing) {
            // While playing, the panel shows the song the service holds, which may differ from the
            // queue entry at Constant.position. If the service reports none, nothing changes. When
            // paused, the queue song is shown if the queue is non-empty, and the play icons and
            // stopped equalizer are set either way.
            Song st = RadioPlayerService.getInstance().getPlayingRadioStation();
            if (st != null) {
                changeText(st);
                changeFav(st);
                img_play.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause_white));
                fab_play_expand.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause_white));
                equalizerView.animateBars();
            }
        } else {
            if (Constant.item_song.size() > 0) {
                Song st = Constant.item_song.get(Constant.position);
                changeText(st);
                changeFav(st);
            }
            img_play.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_arrow_white));
            fab_play_expand.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_arrow_white));
            equalizerView.stopBars();
        }
    }

    public void changeFav(Song st) {
        checkFav(st.getSong_id());
    }

    private void checkFav(String songId) {
        // A database row for the id means favorite: filled star; no row: outline star.
        flag_favorite = db.getFavorite(songId) != null;
        if (flag_favorite) {
            img_favorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_white));
        } else {
            img_favorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_outline));
        }
    }

    // change text with initialize component to set music metadata
    public void changeText(Song st) {
        txt_total_duration.setText(st.getSong_duration());
        txt_radio_music_song.setText("");
        // The subtitle reads year, a dash and the album name; for example year 1991 and album
        // Black gives "1991 - Black".
        txt_song.setText(st.getSong_year() + " - " + st.getAlbum_name());
        txt_song_expand.setText(st.getSong_year() + " - " + st.getAlbum_name());
        img_timer.setVisibility(View.VISIBLE);
        lyt_seek_bar.setVisibility(View.VISIBLE);
        txt_name.setText(st.getSong_name());
        txt_radio_expand.setText(st.getSong_name());
        if (!Constant.is_playing) {
            txt_song.setText(st.getSong_year() + " - " + st.getAlbum_name());
            txt_song_expand.setText(st.getSong_year() + " - " + st.getAlbum_name());
        }
        // Each image URL joins Config.ADMIN_PANEL_URL, "/upload/" and the file name with spaces
        // written as %20, so "my cover.jpg" becomes ".../upload/my%20cover.jpg". The same image
        // loads three times: blurred and disk-cached for the background, and plain for the large
        // and small covers.
        Glide.with(this).load(Config.ADMIN_PANEL_URL + "/upload/" + st.getSong_image().replace(" ", "%20")).placeholder(R.drawable.ic_thumbnail).
                apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 3))).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_music_background);
        Glide.with(this).load(Config.ADMIN_PANEL_URL + "/upload/" + st.getSong_image().replace(" ", "%20")).placeholder(R.drawable.ic_artwork).into(img_radio);
        Glide.with(this).load(Config.ADMIN_PANEL_URL + "/upload/" + st.getSong_image().replace(" ", "%20")).placeholder(R.drawable.ic_artwork).into(img_player);
    }

    public void changeSongName(String metadata) {
        // Stored in Constant.metadata as well as shown in both subtitles; the next changeText call
        // replaces the shown text with the year and album line.
        Constant.metadata = metadata;
        txt_song.setText(metadata);
        txt_song_expand.setText(metadata);
    }

    // set if music player is playing
    public void setIfPlaying() {
        // With a live service, the service is given this activity through initNewContext, the
        // icons follow its isPlaying state and the seek loop starts. Without a service, the panel
        // shows the paused state.
        if (RadioPlayerService.getInstance() != null) {
            RadioPlayerService.initNewContext(this);
            changePlayPause(RadioPlayerService.getInstance().isPlaying());
            seekBarUpdate();
        } else {
            changePlayPause(false);
        }
    }

    // seekbar for music duration
    public void seekBarUpdate() {
        // One tick of the seek loop. Progress comes from Tools.getProgressPercentage, using the
        // player's current position and the song's converted duration; the elapsed label uses the
        // same position, and the secondary bar uses the buffered percentage. While the service
        // reports playing, run is re-posted 1000 ms ahead after any pending copy is removed. Once
        // playback stops, the loop ends after this last update. Any exception, for instance a null
        // player or an empty queue, is printed and ends the loop until the next call.
        try {
            seek_bar_song.setProgress(Tools.getProgressPercentage(Constant.simpleExoPlayer.getCurrentPosition(), Tools.calculateTime(Constant.item_song.get(Constant.position).getSong_duration())));
            txt_duration.setText(Tools.milliSecondsToTimer(Constant.simpleExoPlayer.getCurrentPosition()));
            Log.e("duration", "" + Tools.milliSecondsToTimer(Constant.simpleExoPlayer.getCurrentPosition()));
            seek_bar_song.setSecondaryProgress(Constant.simpleExoPlayer.getBufferedPercentage());
            if (RadioPlayerService.getInstance().isPlaying()) {
                seekHandler.removeCallbacks(run);
                seekHandler.postDelayed(run, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // handle progress bar to buffering music
    public void setBuffer(Boolean status) {
        // INVISIBLE rather than GONE keeps the space of the control rows, so the spinners swap in
        // without shifting the layout.
        if (status) {
            progressBar.setVisibility(View.VISIBLE);
            lyt_player_expand.setVisibility(View.INVISIBLE);
            progressBarCollapse.setVisibility(View.VISIBLE);
            lyt_play_collapse.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            lyt_player_expand.setVisibility(View.VISIBLE);
            progressBarCollapse.setVisibility(View.INVISIBLE);
            lyt_play_collapse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-enters seekBarUpdate, which decides whether to post it again.
     */
    private final Runnable run = () -> {
        try {
            seekBarUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    public void changeVolume() {
        // Opens a popup with a vertical bar for the music stream, shown above the volume button
        // and centered on it. The thumb and track take the two colors stored in SharedPref.
        final RelativePopupWindow popupWindow = new RelativePopupWindow(this);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.lyt_volume, null);
        ImageView imgVolumeMax = customView.findViewById(R.id.img_volume_max);
        ImageView imgVolumeMin = customView.findViewById(R.id.img_volume_min);
        imgVolumeMax.setColorFilter(Color.BLACK);
        imgVolumeMin.setColorFilter(Color.BLACK);
        VerticalSeekBar seekBarVolume = customView.findViewById(R.id.seek_bar_volume);
        seekBarVolume.getThumb().setColorFilter(sharedPref.getFirstColor(), PorterDuff.Mode.SRC_IN);
        seekBarVolume.getProgressDrawable().setColorFilter(sharedPref.getSecondColor(), PorterDuff.Mode.SRC_IN);

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar's range runs from 0 to the stream's maximum level and starts at the current
        // level. Every change, including those made while dragging, is written to the stream at
        // once; flags 0 mean no system volume panel appears.
        seekBarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(customView);
        popupWindow.showOnAnchor(img_volume, RelativePopupWindow.ABOVE, RelativePopupWindow.CENTER);
    }

    public void openTimeSelectDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.sleep_time));
        View dialogView = getLayoutInflater().inflate(R.layout.lyt_dialog_select_time, null);
        alertDialogBuilder.setView(dialogView);
        final TextView tv_min = dialogView.findViewById(R.id.txt_minutes);
        // The label starts at "1 min" and follows the bar only once the bar changes.
        tv_min.setText("1 " + getString(R.string.min));
        SeekBar seekBar = dialogView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_min.setText(progress + " " + getString(R.string.min));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        alertDialogBuilder.setPositiveButton(getString(R.string.set), (dialog, which) -> {

            // The chosen minutes are written as hh:mm: 75 gives "01" and "15", so "01:15", and 5
            // gives "00:05". tools.convertToMilliSeconds turns that string into a delay, which is
            // added to the current clock to get the end time.
            String hr = String.valueOf(seekBar.getProgress() / 60);
            String min = String.valueOf(seekBar.getProgress() % 60);

            if (hr.length() == 1)
                hr = "0" + hr;
            if (min.length() == 1)
                min = "0" + min;

            String finalSleepTime = hr + ":" + min;

            long sleepMiliSeconds = tools.convertToMilliSeconds(finalSleepTime);
            long sleepTime = sleepMiliSeconds + System.currentTimeMillis();
            // A random request code from 0 to 99 is saved with the end time, so openTimeDialog can
            // build a matching PendingIntent to cancel the alarm.
            int sleepTimeId = new Random().nextInt(100);
            sharedPref.setSleepTime(true, sleepTime, sleepTimeId);

            // create pending intent which excecute at sleep time
            Intent intentBroadcast = new Intent(this, SleepTimeReceiver.class);
            // The broadcast goes to SleepTimeReceiver; FLAG_ONE_SHOT lets this PendingIntent be
            // sent only once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), sleepTimeId, intentBroadcast, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // On KitKat and later, setExact fires at the exact time; plain set may be deferred
            // there by alarm batching.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, sleepTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, sleepTime, pendingIntent);
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    public void openTimeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.sleep_time));
        View dialogView = getLayoutInflater().inflate(R.layout.lyt_dialog_time, null);
        alertDialogBuilder.setView(dialogView);

        TextView txtTime = dialogView.findViewById(R.id.txt_time);
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

        });
        // Stop rebuilds the PendingIntent for the same receiver with the stored request code,
        // cancels it and its alarm, and clears the saved timer, so the next timer tap opens the
        // selection dialog.
        alertDialogBuilder.setPositiveButton(getString(R.string.stop), (dialog, which) -> {
            // cancel the scheduled sleep timer
            Intent intentBroadcast = new Intent(this, SleepTimeReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, sharedPref.getSleepID(), intentBroadcast, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            pendingIntent.cancel();
            alarmManager.cancel(pendingIntent);
            sharedPref.setSleepTime(false, 0, 0);
        });

        // Starts the live countdown in the dialog's text view from the stored end time.
        updateTimer(txtTime, sharedPref.getSleepTime());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void openThemeDialog() {
        final String[] items_theme = getResources().getStringArray(R.array.dialog_set_theme);
        // The stored theme number serves as the preselected index in the dialog's string array.
        single_choice_selected = items_theme[themePref.getCurrentTheme()];
        int itemSelected = themePref.getCurrentTheme();
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_theme)
                .setSingleChoiceItems(items_theme, itemSelected, (dialog, selectedIndex) -> single_choice_selected = items_theme[selectedIndex])
                .setPositiveButton(R.string.option_ok, (dialog, which) -> {
                    // The choice is matched by its label: the light label saves 0, the dark label
                    // saves 1, and anything else keeps the old value. The activity then finishes
                    // and restarts from its own intent with no transition, so onCreate applies the
                    // theme again.
                    if (single_choice_selected.equals(getResources().getString(R.string.theme_light))) {
                        themePref.updateTheme(0);
                    } else if (single_choice_selected.equals(getResources().getString(R.string.theme_dark))) {
                        themePref.updateTheme(1);
                    }
                    finish();
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void updateTimer(final TextView text, long futureTime) {
        long currentTime = System.currentTimeMillis();
        // Shows the time left as hh:mm:ss. For example, 3,725,000 ms gives 01:02:05: 1 hour, 62
        // minutes mod 60 is 2, and 3725 seconds mod 60 is 5. It re-posts itself every second and
        // rereads the stored end time while the timer stays on. Once the difference is 0 or less,
        // nothing more is posted and the last text stays.
        long diffTime = futureTime - currentTime;
        if (diffTime > 0) {
            text.setText(String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(diffTime),
                    TimeUnit.MILLISECONDS.toMinutes(diffTime) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(diffTime) % TimeUnit.MINUTES.toSeconds(1))
            );
            handler.postDelayed(() -> {
                if (sharedPref.getIsSleepTimeOn()) {
                    updateTimer(text, sharedPref.getSleepTime());
                }
            }, 1000);
        }
    }

    // compare the package name stored in the ads preferences with the app's package name
    private void validate() {
        String packageName = adsPref.getPackageName();
        if ("apps.tantawan.metallica".equals(packageName)) {
            Log.d("PACKAGE_NAME", "Package Name Validated : " + packageName);
        } else {
            // Any other stored value opens a dialog that cannot be cancelled; its only button
            // finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.msg_oops));
            builder.setMessage(getResources().getString(R.string.msg_validate));
            builder.setPositiveButton(getResources().getString(R.string.option_ok), (dialog, which) -> finish());
            builder.setCancelable(false);
            builder.show();
            Log.d("PACKAGE_NAME", "Package Name Refused");
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts in this order: it closes an open drawer, then collapses an expanded panel,
        // then pops a back stack entry such as the search fragment. Only with an empty back stack
        // does it open the exit dialog.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            if (fragmentManager.getBackStackEntryCount() != 0) {
                if (getSupportActionBar() != null) {
                    // The title is set from the tag of a fragment in the manager's list and then
                    // replaced by the app name. The pop itself runs only when an action bar
                    // exists.
                    getSupportActionBar().setTitle(fragmentManager.getFragments()
                            .get(fragmentManager.getBackStackEntryCount() - 1).getTag());
                    getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
                    super.onBackPressed();
                }
            } else {
                exitDialog();
            }
        }
    }

    public void exitDialog() {
        // With ads on, the dialog uses a custom layout that can hold a native ad and cannot be
        // cancelled by tapping outside. Otherwise it is a plain message dialog with the launcher
        // icon. Both offer quit, minimize and cancel.
        if (adsPref.getAdStatus().equals("on")) {
            //Inflate the dialog as custom view
            LayoutInflater inflater = LayoutInflater.from(this);
            final View mView = inflater.inflate(R.layout.custom_exit_dialog, null);
            final LinearLayout layout = mView.findViewById(R.id.view_exit_dialog);
            if (themePref.getCurrentTheme() == 1) {
                layout.setBackgroundResource(R.color.dark_dialog);
            }
            final MediaView mediaView = mView.findViewById(R.id.media_view);
            final TemplateView admob_native_ad = mView.findViewById(R.id.admob_native_ad_container);
            final LinearLayout background = mView.findViewById(R.id.background);
            // load ads
            if (adsPref.getAdType().equals("admob") && !adsPref.getAdMobNativeId().equals("0")) {

                AdLoader adLoader = new AdLoader.Builder(this, adsPref.getAdMobNativeId())
                        .forNativeAd(nativeAd -> {

                            // apply style
                            if (themePref.getCurrentTheme() == 1) {
                                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.dark_dialog));
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                        .withMainBackgroundColor(colorDrawable)
                                        .build();
                                admob_native_ad.setStyles(styles);
                                background.setBackgroundResource(R.color.dark_dialog);
                            } else {
                                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.colorLight));
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                        .withMainBackgroundColor(colorDrawable)
                                        .build();
                                admob_native_ad.setStyles(styles);
                                background.setBackgroundResource(R.color.colorLight);
                            }

                            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                            admob_native_ad.setNativeAd(nativeAd);
                            admob_native_ad.setVisibility(View.VISIBLE);
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                admob_native_ad.setVisibility(View.GONE);
                            }
                        })
                        .build();
                adLoader.loadAd(Tools.getAdRequest(this));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(mView);
            builder.setCancelable(false);
            // Quit finishes the activity and, when isServiceRunning finds the player service,
            // sends it STOP. Minimize goes to the home screen without stopping the service.
            builder.setPositiveButton(getResources().getString(R.string.dialog_option_quit), (dialog, which) -> {
                finish();
                if (isServiceRunning()) {
                    Intent intent = new Intent(this, RadioPlayerService.class);
                    intent.setAction("apps.tantawan.metallica.action.STOP");
                    startService(intent);
                    Log.d("RADIO_SERVICE", "Service Running");
                } else {
                    Log.d("RADIO_SERVICE", "Service Not Running");
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.dialog_option_minimize), (dialog, which) -> minimizeApp());
            builder.setNeutralButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            });
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.app_name);
            builder.setMessage(getResources().getString(R.string.message));
            builder.setPositiveButton(getResources().getString(R.string.dialog_option_quit), (dialog, which) -> {
                finish();
                if (isServiceRunning()) {
                    Intent intent = new Intent(this, RadioPlayerService.class);
                    intent.setAction("apps.tantawan.metallica.action.STOP");
                    startService(intent);
                    Log.d("RADIO_SERVICE", "Service Running");
                } else {
                    Log.d("RADIO_SERVICE", "Service Not Running");
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.dialog_option_minimize), (dialog, which) -> minimizeApp());
            builder.setNeutralButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            });
            builder.show();
        }
    }

    // minimize application state
    public void minimizeApp() {
        // Starts the home launcher in a new task, as if Home were pressed; this activity is not
        // finished.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // handle each ad network
    public void initAdNetwork() {
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob")) {
            loadAdMobBannerAd();
        }
    }

    // handle admob banner ad
    public void loadAdMobBannerAd() {
        // A banner id of "0" means no banner. The AdView is built inside post, so it runs after
        // the current work on the main thread, and its size comes from Tools.getAdSize. The
        // container shows after a successful load and is hidden on failure. The view stays in
        // adView for the pause, resume and destroy calls.
        if (!adsPref.getAdMobBannerId().equals("0")) {
            adContainerView = findViewById(R.id.admob_banner_view_container);
            adContainerView.post(() -> {
                adView = new AdView(MainActivity.this);
                adView.setAdUnitId(adsPref.getAdMobBannerId());
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
                adView.setAdSize(Tools.getAdSize(MainActivity.this));
                adView.loadAd(Tools.getAdRequest(this));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adContainerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        adContainerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
            });
        }
    }

    // handle if radio service is running on background
    private boolean isServiceRunning() {
        // Scans running services for one whose class name equals RadioPlayerService's;
        // Integer.MAX_VALUE places no limit on how many entries are returned.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RadioPlayerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void hideKeyboard() {
        try {
            // Sets the window to keep the keyboard hidden, then closes it for the focused view.
            // When no view has focus or a window token, the close is skipped.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateConsentStatus() {
        // Fetches consent info with default parameters and loads the form when one is available;
        // update errors go to an empty callback.
        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(MainActivity.this);
        consentInformation.requestConsentInfoUpdate(
                MainActivity.this,
                consentRequestParameters,
                () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    }
                },
                error -> {

                });
    }

    // initialize form gdpr ump consent sdk component
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                MainActivity.this,
                consentForm -> {
                    // The form is shown only while the status is REQUIRED. When a shown form
                    // closes, loadForm runs again, so it keeps reappearing until the status leaves
                    // REQUIRED. Load errors are ignored.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(
                                MainActivity.this,
                                formError -> {
                                    loadForm();
                                });
                    }
                },
                formError -> {
                });
    }

    public void aboutDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_about, null);
        TextView txtAppVersion = dialogView.findViewById(R.id.txt_app_version);
        txtAppVersion.setText(getString(R.string.sub_about_app_version) + " 1.0.1");
        ImageView imgLogo = dialogView.findViewById(R.id.img_logo);
        // The logo is tinted black for theme 0 and white for any other value.
        if (themePref.getCurrentTheme() == 0) {
            imgLogo.setColorFilter(getResources().getColor(R.color.black));
        } else if (themePref.getCurrentTheme() == 1) {
            imgLogo.setColorFilter(getResources().getColor(R.color.white));
        } else {
            imgLogo.setColorFilter(getResources().getColor(R.color.white));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.option_ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    public void searchAction() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentSearch fragmentSearch = new FragmentSearch();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // The current fragment is hidden, not removed, and the search fragment is added on top
        // with the search title as its tag. Because the transaction is on the back stack, back
        // reverses it: the search fragment is removed and the hidden fragment is shown again with
        // its state.
        fragmentTransaction.hide(fm.findFragmentById(R.id.fragment_container));
        fragmentTransaction.add(R.id.fragment_container, fragmentSearch, getString(R.string.menu_search));

        fragmentTransaction.addToBackStack(getString(R.string.menu_search));
        fragmentTransaction.commit();
    }

    // apply color handler
    public void themeColor() {
        // Theme 0 gives the collapsed bar the light color and black controls. Theme 1 gives it the
        // dark toolbar color and white controls. Other values keep the layout's colors.
        if (themePref.getCurrentTheme() == 0) {
            lyt_collapse.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorLight));
            img_previous.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black), PorterDuff.Mode.SRC_IN);
            img_next.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black), PorterDuff.Mode.SRC_IN);
            img_play.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black), PorterDuff.Mode.SRC_IN);
        } else if (themePref.getCurrentTheme() == 1) {
            lyt_collapse.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorToolbarDark));
            img_previous.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_IN);
            img_next.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_IN);
            img_play.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner under the same conditions it was created with. adView stays null if
        // the banner was never built or its post has not run yet, hence the null check.
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob") && !adsPref.getAdMobBannerId().equals("0")) {
            if (adView != null) {
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // initComponent and themeColor run on every resume, so the panel is rewired and brought in
        // line with the service before the banner resumes.
        initComponent();
        themeColor();
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob") && !adsPref.getAdMobBannerId().equals("0")) {
            if (adView != null) {
                adView.resume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the open flag set in onCreate, then destroys the banner under the same conditions
        // it was created with.
        Constant.is_app_open = false;
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob") && !adsPref.getAdMobBannerId().equals("0")) {
            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public AssetManager getAssets() {
        // Answers asset lookups through the current Resources object.
        return getResources().getAssets();
    }

}
