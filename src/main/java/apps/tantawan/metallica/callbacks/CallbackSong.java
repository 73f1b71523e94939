/*
 * Holds a status, count and page figures that start at -1, a duration string and a list of Song
 * posts.
 */
package apps.tantawan.metallica.callbacks;

import apps.tantawan.metallica.models.Song;

import java.util.ArrayList;

public class CallbackSong
{

    public String status = "";

    public int count = -1;

    public int count_total = -1;

    public int pages = -1;

    public String duration = "";

    public ArrayList<Song> posts = new ArrayList<>();
}
