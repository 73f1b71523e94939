/*
 * Response body for a page of albums: status text, counts, page total and the albums.
 */
package apps.tantawan.metallica.callbacks;

import apps.tantawan.metallica.models.Album;

import java.util.ArrayList;

public class CallbackAlbum
{
    public String status = "";

    public int count = -1;

    public int count_total = -1;

    public int pages = -1;

    public ArrayList<Album> posts = new ArrayList<>();
}
