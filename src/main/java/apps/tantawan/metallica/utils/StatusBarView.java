package apps.tantawan.metallica.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar in the status bar's place at the top of the main screen; the themes don't draw under the
 * status bar, so the layout keeps it gone.
 */
public class StatusBarView extends View {

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
