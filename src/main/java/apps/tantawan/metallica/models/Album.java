/*
 * Album holds one album's catalogue details as plain text fields. It can be built only through the
 * full constructor and then read or changed through public fields or getter and setter pairs.
 * Being Serializable, an instance can be written to a stream or passed between Android components
 * as a whole. It has no logic, checks or derived values.
 */
package apps.tantawan.metallica.models;

import java.io.Serializable;

public class Album implements Serializable {

    /**
     * Each field starts as an empty string, but the constructor overwrites all of them, so passing
     * null there leaves that field null rather than empty.
     */
    public String aid = "";
    public String album_name = "";
    public String album_artist = "";
    public String album_image = "";
    /**
     * Year, length and song_count are text like every other field here, so code that needs a
     * number must parse them and handle non-numeric or empty values itself.
     */
    public String album_year = "";
    public String album_released = "";
    public String album_recorded = "";
    public String album_studio = "";
    public String album_genre = "";
    public String album_length = "";
    public String album_label = "";
    public String album_producer = "";
    public String song_count = "";

    /**
     * All thirteen parameters are Strings, so arguments given in the wrong order still compile.
     * The call must follow this exact order, which matches the field list above.
     */
    public Album(String aid, String album_name, String album_artist, String album_image, String album_year, String album_released, String album_recorded, String album_studio, String album_genre, String album_length, String album_label, String album_producer, String song_count) {
        this.aid = aid;
        this.album_name = album_name;
        this.album_artist = album_artist;
        this.album_image = album_image;
        this.album_year = album_year;
        this.album_released = album_released;
        this.album_recorded = album_recorded;
        this.album_studio = album_studio;
        this.album_genre = album_genre;
        this.album_length = album_length;
        this.album_label = album_label;
        this.album_producer = album_producer;
        this.song_count = song_count;
    }

    /**
     * Because the fields are also public, these accessors are not the only way in. The setters do
     * no checking and accept null or empty text.
     */
    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getAlbum_artist() {
        return album_artist;
    }

    public void setAlbum_artist(String album_artist) {
        this.album_artist = album_artist;
    }

    public String getAlbum_image() {
        return album_image;
    }

    public void setAlbum_image(String album_image) {
        this.album_image = album_image;
    }

    public String getAlbum_year() {
        return album_year;
    }

    public void setAlbum_year(String album_year) {
        this.album_year = album_year;
    }

    public String getAlbum_released() {
        return album_released;
    }

    public void setAlbum_released(String album_released) {
        this.album_released = album_released;
    }

    public String getAlbum_recorded() {
        return album_recorded;
    }

    public void setAlbum_recorded(String album_recorded) {
        this.album_recorded = album_recorded;
    }

    public String getAlbum_studio() {
        return album_studio;
    }

    public void setAlbum_studio(String album_studio) {
        this.album_studio = album_studio;
    }

    public String getAlbum_genre() {
        return album_genre;
    }

    public void setAlbum_genre(String album_genre) {
        this.album_genre = album_genre;
    }

    public String getAlbum_length() {
        return album_length;
    }

    public void setAlbum_length(String album_length) {
        this.album_length = album_length;
    }

    public String getAlbum_label() {
        return album_label;
    }

    public void setAlbum_label(String album_label) {
        this.album_label = album_label;
    }

    public String getAlbum_producer() {
        return album_producer;
    }

    public void setAlbum_producer(String album_producer) {
        this.album_producer = album_producer;
    }

    public String getSong_count() {
        return song_count;
    }

    public void setSong_count(String song_count) {
        this.song_count = song_count;
    }
}
