/*
 * Reacts to hardware media button presses by asking the running player service to toggle play or
 * pause.
 */
package apps.tantawan.metallica.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This toast comes before the action check, so it shows for every broadcast delivered
        // here.
        Toast.makeText(context,"Received!",Toast.LENGTH_SHORT).show();
        String action = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        // Only key-down triggers the toggle, so a single press does not toggle twice. Nothing is
        // sent when getInstance returns null.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (RadioPlayerService.getInstance()!=null) {
                Intent i = new Intent(context, RadioPlayerService.class);
                i.setAction("apps.tantawan.metallica.action.TOGGLE_PLAYPAUSE");
                context.startService(i);
            }
        }
        // Reached for both key-down and key-up, this stops lower-priority receivers of an ordered
        // broadcast from getting the press.
        abortBroadcast();
    }
}
