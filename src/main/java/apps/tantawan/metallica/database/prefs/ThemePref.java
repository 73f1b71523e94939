/*
 * Keeps the theme number in the private file theme_pref. It reads 0, the light theme, until
 * updateTheme saves another value.
 */
package apps.tantawan.metallica.database.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen theme: 0 light, 1 dark.
 */
public class ThemePref {

    private final SharedPreferences prefs;

    public ThemePref(Context context) {
        prefs = context.getSharedPreferences("theme_pref", Context.MODE_PRIVATE);
    }

    public int getCurrentTheme() {
        return prefs.getInt("theme", 0);
    }

    public void updateTheme(int theme) {
        prefs.edit().putInt("theme", theme).apply();
    }
}
