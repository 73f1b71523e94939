/*
 * Declares the server endpoints as a Retrofit interface. Each method adds its own query parameters
 * to a fixed api.php path and sends the same two headers. Retrofit builds a Call for each one, and
 * gson parses the response into the named callback type.
 */
package apps.tantawan.metallica.rests;

import apps.tantawan.metallica.callbacks.CallbackAlbum;
import apps.tantawan.metallica.callbacks.CallbackAlbumDetail;
import apps.tantawan.metallica.callbacks.CallbackHome;
import apps.tantawan.metallica.callbacks.CallbackSettings;
import apps.tantawan.metallica.callbacks.CallbackSocial;
import apps.tantawan.metallica.callbacks.CallbackSong;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Each constant is one header in Retrofit's "Name: value" form. Cache-Control max-age=0 tells
     * caches to revalidate instead of serving a stored copy.
     */
    String AGENT = "Data-Agent: Metallica All Songs Android App";
    String CACHE = "Cache-Control: max-age=0";


    @GET("api.php?home")
    @Headers({CACHE, AGENT})
    Call<CallbackHome> getHome(@Query(value = "api_key") String api_key);


    /**
     * Results come in pages set by count and page. For example, getSongs(10, 2, ...) appends
     * count=10&page=2 to songs, along with order, sort and api_key.
     */
    @GET("api.php?songs")
    @Headers({CACHE, AGENT})
    Call<CallbackSong> getSongs(
            @Query(value = "count") int count,
            @Query(value = "page") int page,
            @Query(value = "order") String order,
            @Query(value = "sort") String sort,
            @Query(value = "api_key") String api_key);


    @GET("api.php?albums")
    @Headers({CACHE, AGENT})
    Call<CallbackAlbum> getAlbums(
            @Query(value = "order") String order,
            @Query(value = "sort") String sort,
            @Query(value = "api_key") String api_key);


    /**
     * Unlike every other method in this interface, this one takes an album id and sends no
     * api_key.
     */
    @GET("api.php?album_detail")
    @Headers({CACHE, AGENT})
    Call<CallbackAlbumDetail> getAlbumDetail(
            @Query(value = "id") String id,
            @Query(value = "count") int count,
            @Query(value = "page") int page,
            @Query(value = "order") String order,
            @Query(value = "sort") String sort);


    @GET("api.php?settings")
    @Headers({CACHE, AGENT})
    Call<CallbackSettings> getSettings(@Query(value = "api_key") String api_key);


    @GET("api.php?social")
    @Headers({CACHE, AGENT})
    Call<CallbackSocial> getSocial(@Query(value = "api_key") String api_key);


    @GET("api.php?singles")
    @Headers({CACHE, AGENT})
    Call<CallbackSong> getSingles(
            @Query(value = "count") int count,
            @Query(value = "page") int page,
            @Query(value = "order") String order,
            @Query(value = "sort") String sort,
            @Query(value = "api_key") String api_key);


    /**
     * search carries the user's query text, which Retrofit URL-encodes as a query value.
     */
    @GET("api.php?search")
    @Headers({CACHE, AGENT})
    Call<CallbackSong> getSearch(
            @Query(value = "search") String search,
            @Query(value = "count") int count,
            @Query(value = "page") int page,
            @Query(value = "order") String order,
            @Query(value = "sort") String sort,
            @Query(value = "api_key") String api_key);

}
