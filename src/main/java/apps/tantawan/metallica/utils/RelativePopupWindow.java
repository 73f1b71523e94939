package apps.tantawan.metallica.utils;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow placed relative to its anchor view.
 */
public class RelativePopupWindow extends PopupWindow {

    public static final int ABOVE = 1;
    public static final int CENTER = 0;

    public RelativePopupWindow(Context context) {
        super(context);
    }

    /**
     * Shows the content above the anchor (vertPos ABOVE) and centred on it (horizPos CENTER). Any
     * other value keeps the drop-down default: below, left edges aligned.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        View content = getContentView();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        int x = 0;
        int y = 0;
        if (horizPos == CENTER) {
            x = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        }
        if (vertPos == ABOVE) {
            y = -(anchor.getHeight() + content.getMeasuredHeight());
        }
        showAsDropDown(anchor, x, y);
    }
}
