package apps.tantawan.metallica;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import apps.tantawan.metallica.activities.MainActivity;
import apps.tantawan.metallica.database.prefs.AdsPref;
import apps.tantawan.metallica.services.RadioPlayerService;
import apps.tantawan.metallica.utils.Constant;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the tests share: registering the app, running the main looper, clearing static state. */
public final class Screens {

    public static final String PACKAGE = "apps.tantawan.metallica";
    public static final String ACTION = PACKAGE + ".action.";

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves settings as the splash does, with the app's own package name, as a registered copy has. */
    public static void register(String adStatus) {
        new AdsPref(app()).saveAds(adStatus, "admob", "pub", "app", "banner", "interstitial", "open", "native",
                1, 1, 1, 1, "", PACKAGE, "");
    }

    /** Starts MainActivity behind the package check with ads off. */
    public static MainActivity startMain() {
        register("off");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(200);
        return main;
    }

    /** The drawable resource an ImageView (or FAB) of the activity shows. */
    public static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A server on the admin panel's port that answers every call with body, after delayMillis. */
    public static HttpServer answering(String body, long delayMillis) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(Config.ADMIN_PANEL_URL).getPort()), 0);
        server.createContext("/", exchange -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, with time passing, until done holds (at most about 20 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle(50);
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The player and queue are static: each test starts with none. */
    public static void reset() {
        if (RadioPlayerService.getInstance() != null) {
            Robolectric.buildService(RadioPlayerService.class).create().get()
                    .onStartCommand(new Intent(ACTION + "STOP"), 0, 0);
        }
        Constant.item_song.clear();
        Constant.position = 0;
        Constant.is_playing = false;
    }
}
