/*
 * Robolectric tests of playback through MainActivity and RadioPlayerService: play, pause, seek,
 * skip, stream metadata, the media button, quit, the panel buttons, the sleep timer and offline
 * behaviour. Started services do not run here on their own, so services() takes each recorded
 * start intent and passes it to one service instance. A new instance is built when none exists or
 * the last one stopped itself, and until() does the same on every poll. TimedAudioTrack moves the
 * audio head with the clock, so player positions advance. Each test starts from Screens.reset()
 * with AdminPanelServer running.
 */
package apps.tantawan.metallica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apps.tantawan.metallica.activities.ActivityLyrics;
import apps.tantawan.metallica.activities.ActivityMetadata;
import apps.tantawan.metallica.activities.MainActivity;
import apps.tantawan.metallica.database.dao.AppDatabase;
import apps.tantawan.metallica.database.dao.DAO;
import apps.tantawan.metallica.database.prefs.SharedPref;
import apps.tantawan.metallica.rests.RestAdapter;
import apps.tantawan.metallica.services.RadioPlayerService;
import apps.tantawan.metallica.stubs.AdminPanelServer;
import apps.tantawan.metallica.utils.Constant;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Player, sleep timer, offline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.TimedAudioTrack.class)
public class PlayerTest {

    /**
     * Moves the head by elapsed uptime times the sample rate while the track plays: 100 ms at
     * 44100 Hz adds 4410 frames. It never goes past the value the base shadow reports.
     */
    @Implements(AudioTrack.class)
    public static class TimedAudioTrack extends ShadowAudioTrack {
        @RealObject AudioTrack track;
        long at, frames;

        @Override
        @Implementation
        protected int getPlaybackHeadPosition() {
            long now = SystemClock.uptimeMillis();
            // at is 0 until the first read, which only records the time.
            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && at > 0) {
                frames += (now - at) * track.getSampleRate() / 1000;
            }
            at = now;
            // The clamped value is stored, so later reads count on from the cap instead of from an
            // unclamped total.
            return (int) (frames = Math.min(frames, super.getPlaybackHeadPosition()));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AdminPanelServer server;
    private RadioPlayerService svc;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        Screens.reset();
        server = AdminPanelServer.start();
    }

    @After
    public void tearDown() {
        Screens.reset();
        server.stop();
    }

    /**
     * Drains every pending start, including any started while earlier intents were handled.
     */
    private void services() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // A service that called stopSelf is replaced, so a start after quitting lands on a
            // fresh instance.
            if (svc == null || shadowOf(svc).isStoppedBySelf()) {
                svc = Robolectric.buildService(RadioPlayerService.class).create().get();
            }
            svc.onStartCommand(i, 0, 0);
        }
    }

    /**
     * Each poll delivers pending service starts first, since the activity keeps sending them while
     * the test waits.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        Screens.waitFor(() -> {
            services();
            return done.getAsBoolean();
        });
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        services();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The service keeps the player in Constant; it is null once playback has been released, which
     * the quit and sleep tests wait for.
     */
    private static SimpleExoPlayer player() {
        return Constant.simpleExoPlayer;
    }

    /**
     * Title of the service's latest foreground notification, the song it is playing.
     */
    private String title() {
        return shadowOf(shadowOf(svc).getLastForegroundNotification()).getContentTitle().toString();
    }

    /**
     * Puts the first 3 songs by id, ids 1 to 3, straight from the API into the shared queue after
     * the activity has started.
     */
    private void startWithSongs() throws Exception {
        main = Screens.startMain();
        Constant.item_song.addAll(RestAdapter.createAPI().getSongs(3, 1, "song_id", "ASC",
                apps.tantawan.metallica.Config.API_KEY).execute().body().posts);
    }

    /**
     * Serves a WAV file as an ICY stream on a loopback port. After every 4000 audio bytes comes a
     * metadata block whose first byte counts 16-byte units, so 2 means the 32 bytes after it,
     * holding StreamTitle. Every later block is a single zero byte, which carries no new title.
     */
    private static String icyStream(String file, String title) throws IOException {
        byte[] wav = Files.readAllBytes(Paths.get("stubs/adminpanel/data/upload", file));
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            for (;;) {
                try (Socket s = socket.accept(); OutputStream out = s.getOutputStream()) {
                    // Reads the request and ignores it.
                    s.getInputStream().read(new byte[8192]);
                    out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/wav\r\nicy-metaint: 4000\r\n\r\n".getBytes());
                    byte[] meta = new byte[33];
                    meta[0] = 2;
                    byte[] text = ("StreamTitle='" + title + "';").getBytes();
                    System.arraycopy(text, 0, meta, 1, text.length);
                    for (int i = 0; i < wav.length; i += 4000) {
                        out.write(wav, i, Math.min(4000, wav.length - i));
                        out.write(meta);
                        meta = new byte[1];
                    }
                } catch (IOException ignored) {
                }
            }
        });
        // Daemon, so the endless accept loop does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return "http://localhost:" + socket.getLocalPort() + "/" + file;
    }

    @Test
    public void playsPausesSeeksSkipsAndStopsOnQuit() throws Exception {
        startWithSongs();
        // Only the third song is streamed through icyStream, so only it carries a stream title.
        Constant.item_song.get(2).song_url = icyStream("song03.wav", "Live title");
        main.clickPlay(0, false);
        services();
        // The collapsed progress bar shows while the player is loading and turns invisible once it
        // plays.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress_bar_collapse).getVisibility());
        assertEquals("Morning Road", title());
        until(() -> player().isPlaying());
        assertEquals("Morning Road", text(R.id.txt_song_name));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progress_bar_collapse).getVisibility());
        assertEquals(R.drawable.ic_pause_white, Screens.image(main, R.id.img_player_play));

        // Pausing from the panel button also shows play on the fab. After 4000 ms of idle the
        // position is still under 500 ms, so the clock does not move the position while paused.
        click(R.id.img_player_play);
        assertEquals(R.drawable.ic_play_arrow_white, Screens.image(main, R.id.fab_play));
        Screens.idle(4000);
        assertTrue(player().getCurrentPosition() < 500);
        click(R.id.fab_play);
        assertEquals(R.drawable.ic_pause_white, Screens.image(main, R.id.fab_play));
        SeekBar seek = main.findViewById(R.id.seek_bar_song);
        until(() -> seek.getProgress() > 0);
        seek.setProgress(90);
        // Calls the listener by hand, since setProgress alone does not end a touch, and the seek
        // is applied when the touch stops.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertTrue(player().getCurrentPosition() >= 2700);
        // From there the first song ends, and the player moves on by itself to position 1.
        until(() -> Constant.position == 1 && player().isPlaying());
        assertEquals("Silver Line", text(R.id.txt_song_name));

        // Next goes from position 1 to 2 and next again wraps to 0; previous from 0 wraps to the
        // last index, 2.
        click(R.id.img_player_next);
        click(R.id.img_next_expand);
        assertEquals(0, Constant.position);
        click(R.id.img_player_previous);
        assertEquals(2, Constant.position);
        assertEquals("Open Door", title());
        // The title inside the ICY stream reaches the panel's metadata text.
        until(() -> text(R.id.txt_metadata).equals("Live title"));

        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // A headset play/pause press, sent as an ordered broadcast, pauses the player.
        app.sendOrderedBroadcast(press, null);
        until(() -> !player().getPlayWhenReady());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RadioPlayerService.class);
        // The quit is run with the service listed as running in the shadow ActivityManager.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming quit releases the player, finishes the activity and stops the foreground
        // service.
        until(() -> player() == null);
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(svc).isForegroundStopped());
        // After quitting, a media button press starts no service.
        app.sendOrderedBroadcast(press, null);
        Screens.idle(100);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void panelButtonsActOnTheCurrentSong() throws Exception {
        main = Screens.startMain();
        shadowOf(main).clearNextStartedActivities();
        click(R.id.img_favorite);
        click(R.id.img_lyrics);
        click(R.id.img_metadata);
        // With an empty queue, the favorite, lyrics and metadata buttons start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        Constant.item_song.addAll(RestAdapter.createAPI().getSongs(3, 1, "song_id", "ASC",
                apps.tantawan.metallica.Config.API_KEY).execute().body().posts);
        main.clickPlay(1, false);
        services();
        DAO db = AppDatabase.getDb(app).get();
        click(R.id.img_favorite);
        // The favorite button acts on the playing song, index 1, whose id is 2.
        assertEquals("Silver Line", db.getFavorite("2").song_name);
        assertEquals(R.drawable.ic_star_white, Screens.image(main, R.id.img_favorite));
        click(R.id.img_favorite);
        assertNull(db.getFavorite("2"));
        assertEquals(R.drawable.ic_star_outline, Screens.image(main, R.id.img_favorite));

        click(R.id.img_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Silver Line"));
        click(R.id.img_lyrics);
        Intent lyrics = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityLyrics.class.getName(), lyrics.getComponent().getClassName());
        assertEquals(Constant.item_song.get(1).song_lyrics, lyrics.getStringExtra("lyrics"));
        click(R.id.img_metadata);
        Intent metadata = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMetadata.class.getName(), metadata.getComponent().getClassName());
        // Song 2's duration in the test data, 0:01, is passed as the duration extra.
        assertEquals("0:01", metadata.getStringExtra("duration"));
        assertEquals(Constant.item_song.get(1).album_name, metadata.getStringExtra("album"));

        click(R.id.img_volume);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((SeekBar) popup.getContentView().findViewById(R.id.seek_bar_volume)).setProgress(3);
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void sleepTimerCountsDownCancelsAndStopsPlayback() throws Exception {
        startWithSongs();
        main.clickPlay(0, false);
        services();
        SharedPref pref = new SharedPref(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // Round 0 sets a timer and cancels it from the countdown dialog; round 1 sets it again and
        // fires the alarm.
        for (int round = 0; round < 2; round++) {
            click(R.id.img_timer);
            AlertDialog select = (AlertDialog) ShadowDialog.getLatestDialog();
            ((SeekBar) select.findViewById(R.id.seekBar)).setProgress(2);
            assertEquals("2 min", ((TextView) select.findViewById(R.id.txt_minutes)).getText().toString());
            // Progress 2 means 2 minutes, so the alarm is due 120000 ms from now; the 50 ms
            // tolerance below covers time spent clicking.
            long at = System.currentTimeMillis() + 120000;
            select.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.idle(100);
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertEquals(at, alarm.triggerAtTime, 50);
            // A window length of 0 means an exact alarm.
            assertEquals(0, alarm.getWindowLengthMs());
            assertTrue(pref.getIsSleepTimeOn());
            // The stored sleep time is the alarm's trigger time.
            assertEquals(alarm.triggerAtTime, pref.getSleepTime());
            if (round == 0) {
                click(R.id.img_timer);
                AlertDialog countdown = (AlertDialog) ShadowDialog.getLatestDialog();
                TextView time = countdown.findViewById(R.id.txt_time);
                String first = time.getText().toString();
                // Under 2 minutes remain, so the countdown starts with 00:01:5. After one real
                // second plus looper time, the new string sorts lower.
                assertTrue(first.startsWith("00:01:5"));
                Thread.sleep(1000);
                Screens.idle(1000);
                assertTrue(time.getText().toString().compareTo(first) < 0);
                countdown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                Screens.idle(100);
                assertTrue(alarms.getScheduledAlarms().isEmpty());
                assertFalse(pref.getIsSleepTimeOn());
            } else {
                until(() -> player().isPlaying());
                // Firing the alarm must end playback and clear the timer flag.
                alarms.fireAlarm(alarm);
                until(() -> player() == null);
                assertFalse(pref.getIsSleepTimeOn());
            }
        }
    }

    @Test
    public void offlinePanelSaysSoAndPlayButtonsToastInstead() {
        // A null active network is what Tools.isConnect reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main = Screens.startMain();
        String offline = main.getString(R.string.internet_not_connected);
        assertEquals(offline, text(R.id.txt_metadata));
        for (int id : new int[]{R.id.img_player_play, R.id.fab_play}) {
            ShadowToast.reset();
            click(id);
            assertEquals(offline, ShadowToast.getTextOfLatestToast());
        }
        // No start intent reached services(), so no service was ever built.
        assertNull(svc);
    }
}
