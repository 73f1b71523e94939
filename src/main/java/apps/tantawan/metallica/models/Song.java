/*
 * Song carries one track's details, mostly as text, plus a separate int id that no constructor
 * sets. Three constructors cover an empty instance, one holding only song_id, and a fully filled
 * one; id is assigned afterwards through setId or the public field. Being Serializable, a whole
 * Song can be written to a stream or handed between Android components. There is no validation or
 * derived state.
 */
package apps.tantawan.metallica.models;

import java.io.Serializable;

public class Song implements Serializable {

    /**
     * id is the only int field and stays 0 until setId is called or the field is assigned. It is
     * separate from song_id, which is text.
     */
    public int id;
    public String song_id = "";
    public String song_name = "";
    public String song_artist = "";
    public String song_image = "";
    public String song_url = "";
    public String song_year = "";
    public String song_genre = "";
    public String song_label = "";
    public String song_writer = "";
    /**
     * Duration is stored as text, so any arithmetic on it needs parsing first.
     */
    public String song_duration = "";
    public String song_lyrics = "";
    public String song_single = "";
    public String album_name = "";
    public String compilation_id = "";

    /**
     * Leaves every text field as an empty string and id at 0.
     */
    public Song() {
    }

    /**
     * Sets only song_id, so an instance can carry just the identifier while every other field
     * stays empty.
     */
    public Song(String song_id) {
        this.song_id = song_id;
    }

    /**
     * Takes fourteen Strings in field order and skips id. A mismatched order still compiles
     * because every type is String, and a null argument replaces the empty default.
     */
    public Song(String song_id, String song_name, String song_artist, String song_image, String song_url, String song_year, String song_genre, String song_label, String song_writer, String song_duration, String song_lyrics, String song_single, String album_name, String compilation_id) {
        this.song_id = song_id;
        this.song_name = song_name;
        this.song_artist = song_artist;
        this.song_image = song_image;
        this.song_url = song_url;
        this.song_year = song_year;
        this.song_genre = song_genre;
        this.song_label = song_label;
        this.song_writer = song_writer;
        this.song_duration = song_duration;
        this.song_lyrics = song_lyrics;
        this.song_single = song_single;
        this.album_name = album_name;
        this.compilation_id = compilation_id;
    }

    /**
     * The getters return the fields as stored, and the setters accept any value, null included,
     * with no checks.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getSong_artist() {
        return song_artist;
    }

    public void setSong_artist(String song_artist) {
        this.song_artist = song_artist;
    }

    public String getSong_image() {
        return song_image;
    }

    public void setSong_image(String song_image) {
        this.song_image = song_image;
    }

    public String getSong_url() {
        return song_url;
    }

    public void setSong_url(String song_url) {
        this.song_url = song_url;
    }

    public String getSong_year() {
        return song_year;
    }

    public void setSong_year(String song_year) {
        this.song_year = song_year;
    }

    public String getSong_genre() {
        return song_genre;
    }

    public void setSong_genre(String song_genre) {
        this.song_genre = song_genre;
    }

    public String getSong_label() {
        return song_label;
    }

    public void setSong_label(String song_label) {
        this.song_label = song_label;
    }

    public String getSong_writer() {
        return song_writer;
    }

    public void setSong_writer(String song_writer) {
        this.song_writer = song_writer;
    }

    public String getSong_duration() {
        return song_duration;
    }

    public void setSong_duration(String song_duration) {
        this.song_duration = song_duration;
    }

    public String getSong_lyrics() {
        return song_lyrics;
    }

    public void setSong_lyrics(String song_lyrics) {
        this.song_lyrics = song_lyrics;
    }

    public String getSong_single() {
        return song_single;
    }

    public void setSong_single(String song_single) {
        this.song_single = song_single;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getCompilation_id() {
        return compilation_id;
    }

    public void setCompilation_id(String compilation_id) {
        this.compilation_id = compilation_id;
    }

}
