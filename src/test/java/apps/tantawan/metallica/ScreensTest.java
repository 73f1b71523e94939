/*
 * Robolectric tests that drive MainActivity, ActivityLyrics and ActivityMetadata and check the
 * screens, dialogs and intents they produce. Each test saves the ad settings through
 * Screens.register before MainActivity is created. After that, the main looper is run after every
 * action, so work the activity posts has happened before an assertion. The create and show helpers
 * split the activity lifecycle, so a test can touch views or check started activities between
 * onCreate and onResume. The dialog and click helpers rely on ShadowDialog's latest dialog.
 * Intents are read one at a time from the shadow's queue of started activities.
 */
package apps.tantawan.metallica;

import static apps.tantawan.metallica.Screens.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import apps.tantawan.metallica.activities.ActivityLyrics;
import apps.tantawan.metallica.activities.ActivityMetadata;
import apps.tantawan.metallica.activities.MainActivity;
import apps.tantawan.metallica.database.prefs.ThemePref;
import apps.tantawan.metallica.stubs.AdminPanelServer;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Drawer, theme, lyrics and metadata, ads, exit, notification link. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Saves the ad settings first so that onCreate already reads them. Only create() is run,
     * leaving start and resume to show.
     */
    private static ActivityController<MainActivity> create(String ads, Intent intent) {
        Screens.register(ads);
        return Robolectric.buildActivity(MainActivity.class, intent).create();
    }

    /**
     * Finishes the lifecycle that create left off, then runs 200 ms of looper time so work posted
     * during these callbacks has run before the caller asserts.
     */
    private static MainActivity show(ActivityController<MainActivity> controller) {
        controller.start().postCreate(null).resume().visible();
        Screens.idle(200);
        return controller.get();
    }

    /**
     * Takes and removes the oldest started-activity intent not yet taken, or gives null when there
     * is none. Each start can therefore be checked only once.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Idles first so that a dialog shown from a posted step exists. The cast assumes the newest
     * dialog is an androidx AlertDialog.
     */
    private static AlertDialog dialog() {
        Screens.idle(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The button's handler may finish the activity, start one or request a permission, so the
     * looper runs 100 ms before the caller checks the result.
     */
    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        Screens.idle(100);
    }

    @Test
    public void drawerItems() throws Exception {
        MainActivity main = Screens.startMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.drawer_about));
        // The expected text is the about-version label, a space, and the versionName the package
        // manager reports, so the test follows whatever version the build sets.
        String version = main.getPackageManager().getPackageInfo(Screens.PACKAGE, 0).versionName;
        assertEquals(main.getString(R.string.sub_about_app_version) + " " + version,
                ((TextView) dialog().findViewById(R.id.txt_app_version)).getText().toString());

        // The item shows while READ_PHONE_STATE is not granted; the end of this test grants the
        // permission and sees the item hidden.
        assertTrue(menu.findItem(R.id.drawer_permission).isVisible());
        // Clears any permission request recorded earlier, such as during start, so the null check
        // below proves that showing the dialog asked nothing and only the positive button makes
        // the request.
        ReflectionHelpers.setField(shadowOf(main), "lastRequestedPermission", null);
        main.onNavigationItemSelected(menu.findItem(R.id.drawer_permission));
        AlertDialog ask = dialog();
        assertEquals(main.getString(R.string.sub_title_about_permission),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).getLastRequestedPermission());
        click(ask, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        main.onNavigationItemSelected(menu.findItem(R.id.drawer_privacy));
        Intent privacy = next(main);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());

        main.onNavigationItemSelected(menu.findItem(R.id.drawer_rate));
        // With activity checks off, the market intent is recorded even though nothing handles it.
        assertEquals("market", next(main).getData().getScheme());
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With checks on, a start that no activity resolves throws. Only the fake browser answers
        // VIEW on http with the default category, so the market link fails and the recorded intent
        // is the app's http store page.
        shadowOf(main.getApplication()).checkActivities(true);
        main.onNavigationItemSelected(menu.findItem(R.id.drawer_rate));
        assertEquals("http://play.google.com/store/apps/details?id=" + Screens.PACKAGE, next(main).getDataString());
        // Checks are switched back off before share, whose ACTION_SEND intent no registered
        // activity handles.
        shadowOf(main.getApplication()).checkActivities(false);

        main.onNavigationItemSelected(menu.findItem(R.id.drawer_share));
        Intent share = next(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + Screens.PACKAGE));

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A second MainActivity is created after the grant, since the item's visibility is decided
        // when the activity starts.
        MainActivity granted = Screens.startMain();
        assertFalse(((NavigationView) granted.findViewById(R.id.navigation_view)).getMenu()
                .findItem(R.id.drawer_permission).isVisible());
    }

    @Test
    public void darkThemeIsSavedAndRestartsDark() {
        MainActivity main = Screens.startMain();
        // clickMenuItem returns true only when the activity handled the toolbar item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.theme));
        AlertDialog choose = dialog();
        ListView list = choose.getListView();
        // Clicks position 1 (id 1), the second choice; the saved value 1 checked below ties that
        // choice to the dark theme.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        click(choose, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, new ThemePref(app()).getCurrentTheme());
        assertTrue(main.isFinishing());
        Intent restart = next(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent is built as is. ThemePref still holds 1 in this application, so the
        // new activity must come up with the dark toolbar colour.
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(ContextCompat.getColor(dark, R.color.colorToolbarDark),
                ((ColorDrawable) dark.findViewById(R.id.lyt_collapse).getBackground()).getColor());
    }

    @Test
    public void lyricsAndMetadataShowTheirExtras() throws Exception {
        Activity lyrics = Robolectric.buildActivity(ActivityLyrics.class, new Intent(app(), ActivityLyrics.class)
                .putExtra("title", "T").putExtra("writer", "W").putExtra("lyrics", "L")).setup().get();
        assertEquals("T", text(lyrics, R.id.txt_title));
        // The writer extra is shown wrapped in parentheses: "W" becomes "(W)".
        assertEquals("(W)", text(lyrics, R.id.txt_writer));
        assertEquals("L", text(lyrics, R.id.txt_lyrics));
        lyrics.findViewById(R.id.img_back).performClick();
        assertTrue(lyrics.isFinishing());

        Intent intent = new Intent(app(), ActivityMetadata.class).putExtra("title", "T").putExtra("image", "album1.png");
        // Each extra is set to its own key name, so the formatted metadata_lines string, filled
        // with the keys in this order, proves which extra goes into which slot.
        String[] keys = {"artist", "album", "year", "genre", "label", "writer", "duration"};
        for (String key : keys) {
            intent.putExtra(key, key);
        }
        // Running the admin panel server lets the cover image be fetched. The finally block frees
        // the fixed port for later tests.
        AdminPanelServer server = AdminPanelServer.start();
        try {
            Activity meta = Robolectric.buildActivity(ActivityMetadata.class, intent).setup().get();
            assertEquals("T", text(meta, R.id.txt_title));
            assertEquals(meta.getString(R.string.metadata_lines, (Object[]) keys),
                    text(meta, R.id.txt_metadata));
            ImageView cover = meta.findViewById(R.id.img_song);
            // Waits up to about 200 rounds of 50 ms looper time plus 50 ms of real sleep. A bitmap
            // created from ic_artwork would also pass the instanceof check, so that placeholder is
            // excluded.
            Screens.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                    && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.ic_artwork);
            meta.findViewById(R.id.img_back).performClick();
            assertTrue(meta.isFinishing());
        } finally {
            server.stop();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void adsOnHideFailedAdsAndExitAsksWithTheForm() {
        // Ads are on here. The banner container is made visible before start, so finding it GONE
        // later shows the activity hid it after adding the AdView.
        ActivityController<MainActivity> controller = create("on", null);
        ViewGroup banner = controller.get().findViewById(R.id.admob_banner_view_container);
        banner.setVisibility(View.VISIBLE);
        MainActivity main = show(controller);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());

        main.onBackPressed();
        // Read without idling: onBackPressed shows the exit dialog at once.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.view_exit_dialog));
        View nativeAd = exit.findViewById(R.id.admob_native_ad_container);
        // Forced visible so that seeing GONE after idling shows the app hid the native ad
        // container on its own.
        nativeAd.setVisibility(View.VISIBLE);
        Screens.idle(100);
        assertEquals(View.GONE, nativeAd.getVisibility());
        // The negative button sends the app to the home screen (ACTION_MAIN with CATEGORY_HOME)
        // without finishing the activity.
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        Intent home = next(main);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The neutral button only closes the dialog; the positive one is what finishes the
        // activity.
        click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsOffNoAdsAndExitAsksPlainly() {
        MainActivity main = Screens.startMain();
        // With ads off, no AdView is ever added to the banner container.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.admob_banner_view_container)).getChildCount());
        main.onBackPressed();
        AlertDialog exit = dialog();
        // With ads off, the exit dialog has no custom form, only the plain message.
        assertNull(exit.findViewById(R.id.view_exit_dialog));
        assertEquals(main.getString(R.string.message),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        click(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationLinkOpensAfterDelayUnlessNoUrl() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Copies of this base intent get different external_link values, so the base itself never
        // carries one.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("nid", 0L);
        ActivityController<MainActivity> controller =
                create("off", new Intent(intent).putExtra("external_link", "http://localhost/x"));
        // Nothing is started while the activity is only created; the link opens once show has run
        // start, resume and the looper.
        assertNull(next(controller.get()));
        MainActivity main = show(controller);
        Intent link = next(main);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost/x", link.getDataString());

        // The value no_url means there is no link, so even after show nothing is started.
        assertNull(next(show(create("off", new Intent(intent).putExtra("external_link", "no_url")))));
    }
}
