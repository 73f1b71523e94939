package apps.tantawan.metallica.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import apps.tantawan.metallica.models.Song;

import java.util.ArrayList;

/**
 * The favorites list: the song list without a load-more listener.
 */
public class AdapterFavorite extends AdapterSong {

    public AdapterFavorite(Context context, RecyclerView view, ArrayList<Song> items) {
        super(context, view, items);
    }
}
