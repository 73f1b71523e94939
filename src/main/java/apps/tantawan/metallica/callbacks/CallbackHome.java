/*
 * Response body of the home request: a status plus featured and regular song lists.
 */
package apps.tantawan.metallica.callbacks;

import apps.tantawan.metallica.models.Song;

import java.util.ArrayList;

public class CallbackHome
{
    public String status = "";

    public ArrayList<Song> featured = new ArrayList<>();

    public ArrayList<Song> songs = new ArrayList<>();
}
