package apps.tantawan.metallica.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apps.tantawan.metallica.database.prefs.SharedPref;
import apps.tantawan.metallica.services.RadioPlayerService;

/**
 * Fired by the sleep timer's alarm: clears the timer and stops playback.
 */
public class SleepTimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new SharedPref(context).setSleepTime(false, 0, 0);
        // Only a running service is told to stop, so the alarm never starts one.
        if (RadioPlayerService.getInstance() != null) {
            Intent stop = new Intent(context, RadioPlayerService.class);
            stop.setAction("apps.tantawan.metallica.action.STOP");
            context.startService(stop);
        }
    }
}
