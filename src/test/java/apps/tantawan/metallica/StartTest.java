/*
 * Robolectric tests of the splash screen, which fetches settings from the admin panel's fixed
 * port, stores them in AdsPref and then opens MainActivity, and of MainActivity's package check.
 * The splash tests keep the looper and real time running until the splash starts an activity, then
 * check that it went to MainActivity. A server on that port, either AdminPanelServer or
 * Screens.answering, is stopped in finally so the port is free for the next test.
 */
package apps.tantawan.metallica;

import static apps.tantawan.metallica.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apps.tantawan.metallica.activities.ActivitySplash;
import apps.tantawan.metallica.activities.MainActivity;
import apps.tantawan.metallica.database.prefs.AdsPref;
import apps.tantawan.metallica.stubs.AdminPanelServer;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** Splash, package check, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent splashUntilNext() throws InterruptedException {
        return splashUntilNext(Robolectric.buildActivity(ActivitySplash.class).setup().get());
    }

    /**
     * The one-element array lets the lambda keep the intent it found. waitFor fails the test if no
     * start shows up within about 200 rounds.
     */
    private static Intent splashUntilNext(Activity splash) throws InterruptedException {
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next[0];
    }

    @Test
    public void splashSavesOkSettingsThenOpensMain() throws Exception {
        AdminPanelServer server = AdminPanelServer.start();
        try {
            splashUntilNext();
        } finally {
            server.stop();
        }
        AdsPref ads = new AdsPref(app());
        assertEquals("on", ads.getAdStatus());
        // These values are read back from AdsPref after the splash saved the panel's settings
        // answer.
        assertEquals("local-banner-0001", ads.getAdMobBannerId());
        assertEquals(3, ads.getInterstitialAdInterval());
        // The saved package name is the panel's, not PACKAGE. Screens.register saves PACKAGE for
        // exactly this reason, so MainActivity passes its check.
        assertEquals("com.example.other", ads.getPackageName());
    }

    @Test
    public void splashLeftEarlyOpensNothingUntilShownAgain() throws Exception {
        AdminPanelServer server = AdminPanelServer.start();
        try {
            ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
            // Pausing and stopping right away means the fetch can finish while the splash is not
            // visible.
            splash.pause().stop();
            // Ten rounds of 100 ms real sleep and 300 ms of looper time give the request time to
            // finish, yet nothing may be started until the splash is shown again.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                Screens.idle(300);
            }
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
            splashUntilNext(splash.restart().resume().get());
        } finally {
            server.stop();
        }
    }

    @Test
    public void splashMovesOnWithoutServerOrOkAnswer() throws Exception {
        // No server is listening here, so the request fails, and the splash must still open
        // MainActivity.
        splashUntilNext();
        HttpServer failed = Screens.answering("{\"status\":\"failed\"}", 0);
        try {
            splashUntilNext();
        } finally {
            failed.stop(0);
        }
        // An empty status shows that neither the failed connection nor the failed answer saved any
        // settings.
        assertEquals("", new AdsPref(app()).getAdStatus());
    }

    @Test
    public void mainRefusesAnUnregisteredCopy() {
        // Nothing was registered, so the stored package name does not match and MainActivity shows
        // its validation dialog instead.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.msg_validate),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog cannot be dismissed; only the positive button, which finishes the activity,
        // closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void registeredMainShowsTabsAndPlayerPanel() {
        MainActivity main = Screens.startMain();
        assertFalse(main.isFinishing());
        // Either no dialog was ever shown or it is no longer showing; both mean the package check
        // passed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Favorite", tabs.getTabAt(1).getText().toString());
        SlidingUpPanelLayout panel = main.findViewById(R.id.sliding_layout);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(main.getString(R.string.app_name),
                ((TextView) main.findViewById(R.id.txt_song_name)).getText().toString());
        assertNotNull(main.getSupportActionBar());
    }
}
