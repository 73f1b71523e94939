/*
 * Mirrors a Song as a favorites row and converts it back, with saved_date adding a timestamp.
 * entity copies the fourteen string fields from a Song, and DAO_Impl binds them to the favorites
 * columns and rebuilds instances from query rows. original turns a stored row back into a Song.
 * String fields start as empty strings, but a null coming from the Song or from a NULL column
 * replaces that default.
 */
package apps.tantawan.metallica.database.dao;

import apps.tantawan.metallica.models.Song;

import com.google.gson.annotations.Expose;

public class FavoriteEntity
{
    public String song_id = "";

    @Expose
    public String song_name = "";

    @Expose
    public String song_image = "";

    @Expose
    public String song_artist = "";

    @Expose
    public String song_url = "";

    @Expose
    public String song_year = "";

    @Expose
    public String song_genre = "";

    @Expose
    public String song_label = "";

    @Expose
    public String song_writer = "";

    @Expose
    public String song_duration = "";

    @Expose
    public String song_lyrics = "";

    @Expose
    public String song_single = "";

    @Expose
    public String album_name = "";

    @Expose
    public String compilation_id = "";

    /**
     * Milliseconds since the epoch at object creation. getAllFavorite sorts on this value.
     */
    @Expose
    public long saved_date = System.currentTimeMillis();

    /**
     * Requires a non-null song. saved_date is not copied, so it keeps the time this call created
     * the entity, and that is the value insertFavorite stores.
     */
    public static FavoriteEntity entity(Song song)
    {
        FavoriteEntity entity = new FavoriteEntity();
        entity.song_id = song.song_id;
        entity.song_name = song.song_name;
        entity.song_artist = song.song_artist;
        entity.song_image = song.song_image;
        entity.song_url = song.song_url;
        entity.song_year = song.song_year;
        entity.song_genre = song.song_genre;
        entity.song_label = song.song_label;
        entity.song_writer = song.song_writer;
        entity.song_duration = song.song_duration;
        entity.song_lyrics = song.song_lyrics;
        entity.song_single = song.song_single;
        entity.album_name = song.album_name;
        entity.compilation_id = song.compilation_id;
        return entity;
    }

    /**
     * saved_date is not carried into the Song. The Song's fields point at this entity's String
     * objects, and null fields stay null.
     */
    public Song original()
    {
        Song song = new Song();
        song.song_id = song_id;
        song.song_name = song_name;
        song.song_artist = song_artist;
        song.song_image = song_image;
        song.song_url = song_url;
        song.song_year = song_year;
        song.song_genre = song_genre;
        song.song_label = song_label;
        song.song_writer = song_writer;
        song.song_duration = song_duration;
        song.song_lyrics = song_lyrics;
        song.song_single = song_single;
        song.album_name = album_name;
        song.compilation_id = compilation_id;
        return song;
    }
}
