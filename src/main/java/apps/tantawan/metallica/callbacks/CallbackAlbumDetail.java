/*
 * Response body for one album: status, the album (null until filled), paging counts and that
 * album's songs.
 */
package apps.tantawan.metallica.callbacks;

import apps.tantawan.metallica.models.Album;
import apps.tantawan.metallica.models.Song;

import java.util.ArrayList;

public class CallbackAlbumDetail
{
    public String status = "";

    public Album album = null;

    public int count = -1;

    public int count_total = -1;

    public int pages = -1;

    public ArrayList<Song> posts = new ArrayList<>();
}
