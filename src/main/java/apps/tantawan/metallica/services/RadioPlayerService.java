/*
 * Plays the shared queue through a single ExoPlayer kept in Constant.simpleExoPlayer, driven by
 * intent actions with the apps.tantawan.metallica.action. prefix. Callers first call
 * createInstance().initialize(context, song) and then start the service. Android builds its own
 * instance, which onStartCommand adopts as the static instance, copying the context and song. PLAY
 * loads the song and goes foreground, NEXT and PREVIOUS step through Constant.item_song, and STOP
 * releases the player and ends the service. Player callbacks update MainActivity's panel only when
 * that activity is the stored context and Constant.is_app_open is set. An ended song moves on to
 * the next.
 */
package apps.tantawan.metallica.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import apps.tantawan.metallica.R;
import apps.tantawan.metallica.activities.MainActivity;
import apps.tantawan.metallica.models.Song;
import apps.tantawan.metallica.utils.Constant;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Plays Constant.item_song with ExoPlayer as a foreground service and drives MainActivity's panel
 * while that activity is open.
 */
public class RadioPlayerService extends Service implements Player.Listener {

    private static final String ACTION = "apps.tantawan.metallica.action.";
    private static final String CHANNEL = "player";
    /**
     * Read by getInstance and initNewContext. It is replaced by createInstance and by the running
     * service, and cleared on STOP.
     */
    private static RadioPlayerService instance;
    private Context context;
    private Song song;

    public static RadioPlayerService createInstance() {
        // An object made with new is never started by Android. It only carries the context and
        // song until onStartCommand copies them.
        instance = new RadioPlayerService();
        return instance;
    }

    public static RadioPlayerService getInstance() {
        return instance;
    }

    public void initialize(Context context, Song song) {
        this.context = context;
        this.song = song;
    }

    /**
     * Lets a newly opened activity receive panel updates. It does nothing before createInstance or
     * after STOP.
     */
    public static void initNewContext(Context context) {
        if (instance != null) {
            instance.context = context;
        }
    }

    public Song getPlayingRadioStation() {
        return song;
    }

    public boolean isPlaying() {
        // False before the first PLAY and after STOP, since no player exists then.
        return Constant.simpleExoPlayer != null && Constant.simpleExoPlayer.isPlaying();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android makes its own instance of the service: it takes over what initialize was given.
        if (instance != this) {
            if (instance != null) {
                initialize(instance.context, instance.song);
            }
            instance = this;
        }
        // A null intent, or one without an action, matches no branch, so the call only returns
        // START_NOT_STICKY.
        String action = intent == null ? "" : intent.getAction();
        SimpleExoPlayer player = Constant.simpleExoPlayer;
        if ((ACTION + "PLAY").equals(action)) {
            play();
        } else if ((ACTION + "TOGGLE_PLAYPAUSE").equals(action)) {
            // with nothing loaded (or after an error) the song starts again
            if (player == null || player.getPlaybackState() == Player.STATE_IDLE) {
                play();
            } else {
                // Flipping playWhenReady pauses or resumes without reloading. onIsPlayingChanged
                // then updates the panel.
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        } else if ((ACTION + "NEXT").equals(action)) {
            move(1);
        } else if ((ACTION + "PREVIOUS").equals(action)) {
            move(-1);
        } else if ((ACTION + "STOP").equals(action)) {
            if (player != null) {
                player.stop();
                // The player is released and nulled so that the next play builds a new one.
                player.release();
                Constant.simpleExoPlayer = null;
            }
            stopForeground(true);
            stopSelf();
            instance = null;
        }
        return START_NOT_STICKY;
    }

    private void play() {
        // Without a song, PLAY does nothing and the service does not enter the foreground.
        if (song == null) {
            return;
        }
        if (Constant.simpleExoPlayer == null) {
            Constant.simpleExoPlayer = new SimpleExoPlayer.Builder(this).build();
            // The service that builds the player is registered as its listener, so callbacks go to
            // that service object.
            Constant.simpleExoPlayer.addListener(this);
        }
        // Each call replaces the loaded media item on the reused player, so the previous song
        // stops.
        Constant.simpleExoPlayer.setMediaItem(MediaItem.fromUri(song.getSong_url()));
        Constant.simpleExoPlayer.prepare();
        Constant.simpleExoPlayer.setPlayWhenReady(true);
        // Notification id 1 is reused, so each new song replaces the shown title and album text.
        startForeground(1, notification());
    }

    // steps through the queue, wrapping at both ends, and plays the song there
    private void move(int step) {
        int size = Constant.item_song.size();
        if (size > 0) {
            // Adding size before the modulo keeps the index non-negative. For example, with 5
            // songs, position 0 and step -1 give (0 - 1 + 5) % 5 = 4, and position 4 with step 1
            // gives 0.
            Constant.position = (Constant.position + step + size) % size;
            song = Constant.item_song.get(Constant.position);
            play();
        }
    }

    private Notification notification() {
        // Notification channels exist from Android 8 (API 26). Creating a channel that already
        // exists again is accepted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(this, MainActivity.class);
        // Tapping the notification brings an existing MainActivity to the top instead of stacking
        // a new copy.
        open.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(song.getSong_name())
                .setContentText(song.getAlbum_name())
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true)
                .build();
    }

    // MainActivity's panel, only while it is open and was handed in
    private MainActivity panel() {
        return Constant.is_app_open && context instanceof MainActivity ? (MainActivity) context : null;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (panel() != null) {
            panel().setBuffer(state == Player.STATE_BUFFERING);
        }
        // At the end of a song playback moves to the next one, wrapping from the last song to the
        // first.
        if (state == Player.STATE_ENDED) {
            move(1);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean playing) {
        if (panel() != null) {
            panel().changePlayPause(playing);
            if (playing) {
                // The seek bar update is started only when playback begins.
                panel().seekBarUpdate();
            }
        }
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata metadata) {
        // The title reported by the stream's own metadata replaces the song name on the panel.
        if (panel() != null && metadata.title != null) {
            panel().changeSongName(metadata.title.toString());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
