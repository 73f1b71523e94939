/**
 * Stand-in for a device: starts the admin-panel stand-in, launches ActivitySplash under
 * Robolectric (the app's host here), follows it to MainActivity, prints what the screen shows
 * and saves a screenshot to target/screen.png. Run: mvn test -Dtest=StartApp
 */
package apps.tantawan.metallica.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import apps.tantawan.metallica.activities.ActivitySplash;
import apps.tantawan.metallica.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Launches the splash, hands the Intent it starts to MainActivity, then prints the visible text
 * and draws the decor view into a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdminPanelServer server = AdminPanelServer.start();
        try {
            Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            System.out.println("Splash shown");
            Intent next = null;
            // Each pass sleeps 50 ms of real time and advances the main looper 100 ms, so 200
            // passes give the splash up to 20 s of looper time; if it starts nothing, next stays
            // null and the print below throws.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(splash).getNextStartedActivity();
            }
            System.out.println("Splash opened: " + next.getComponent().getClassName());
            System.out.println("Saved settings: " + splash.getSharedPreferences("ads_pref", 0).getAll());
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View root = main.getWindow().getDecorView();
            System.out.println("MainActivity shows:");
            print(root);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Skips a hidden view together with everything inside it.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
