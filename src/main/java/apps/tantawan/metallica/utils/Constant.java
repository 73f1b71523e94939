package apps.tantawan.metallica.utils;

import apps.tantawan.metallica.models.Song;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

/**
 * Player state shared by the activity, the fragments and the service.
 */
public class Constant {

    // the play queue and the index of the current song in it
    public static ArrayList<Song> item_song = new ArrayList<>();
    public static int position = 0;
    public static Boolean radio_type = false;
    public static Boolean is_playing = false;
    public static boolean is_app_open = false;
    // the last title carried by the stream
    public static String metadata = "";
    public static SimpleExoPlayer simpleExoPlayer;

}
