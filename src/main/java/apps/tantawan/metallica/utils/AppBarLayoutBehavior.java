package apps.tantawan.metallica.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar's scroll behaviour, set on the main screen's AppBarLayout from code.
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
}
