/*
 * Drives the Retrofit client from RestAdapter against an AdminPanelServer that is started before
 * each test and stopped after it. Each test checks how an endpoint's JSON lands in the callback
 * and model fields. The expected ids, counts and page numbers rest on the server's fixed data: 24
 * songs, 4 albums and 3 singles. Paging is tested at its edges: a partial last page, descending
 * order, sorting by name, a mixed-case query, no matches, and refused parameters.
 */
package apps.tantawan.metallica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import apps.tantawan.metallica.callbacks.CallbackAlbum;
import apps.tantawan.metallica.callbacks.CallbackAlbumDetail;
import apps.tantawan.metallica.callbacks.CallbackHome;
import apps.tantawan.metallica.callbacks.CallbackSong;
import apps.tantawan.metallica.models.Album;
import apps.tantawan.metallica.models.Settings;
import apps.tantawan.metallica.models.Social;
import apps.tantawan.metallica.models.Song;
import apps.tantawan.metallica.rests.ApiInterface;
import apps.tantawan.metallica.rests.RestAdapter;
import apps.tantawan.metallica.stubs.AdminPanelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Response;

/** REST client against the admin-panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Every call except getAlbumDetail takes this key as its last argument.
     */
    private static final String K = Config.API_KEY;
    private final ApiInterface api = RestAdapter.createAPI();
    private AdminPanelServer server;

    @Before
    public void start() throws IOException {
        server = AdminPanelServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Runs the call synchronously on the test thread. Any non-2xx answer fails here, so the
     * "failed" status bodies in badParameterAnswersNotOk must still come back as HTTP success.
     */
    private static <T> T get(Call<T> call) throws IOException {
        Response<T> r = call.execute();
        assertTrue(r.isSuccessful());
        return r.body();
    }

    /**
     * Joins the ids in list order, so each expectation checks order as well as membership. An
     * empty list gives an empty string, which is what the "zzz" search expects.
     */
    private static String ids(List<Song> songs) {
        return songs.stream().map(s -> s.song_id).collect(Collectors.joining(","));
    }

    /**
     * count is the size of this page, total is the number of matches over all pages, and pages is
     * the page count.
     */
    private static void paged(CallbackSong r, int count, int total, int pages, String ids) {
        assertEquals("ok", r.status);
        assertEquals(count, r.count);
        assertEquals(total, r.count_total);
        assertEquals(pages, r.pages);
        assertEquals(ids, ids(r.posts));
    }

    @Test
    public void homeSettingsSocialAlbumsAndAlbumDetailParse() throws IOException {
        CallbackHome home = get(api.getHome(K));
        assertEquals("ok", home.status);
        assertEquals("12,9,5,2", ids(home.featured));
        assertEquals("24,23,22,21,20,19,18,17,16,15", ids(home.songs));
        // Index 1 of featured is id 9 from the line above.
        Song s = home.featured.get(1);
        assertEquals("Harbor Lights", s.song_name);
        assertEquals("Third Shore", s.album_name);
        assertEquals("3", s.compilation_id);
        assertEquals("0:02", s.song_duration);
        // The URL is the panel base URL plus the upload path, so this check follows whatever
        // address Config holds.
        assertEquals(Config.ADMIN_PANEL_URL + "/upload/song09.wav", s.song_url);

        Settings set = get(api.getSettings(K)).settings;
        assertEquals("on", set.ad_status);
        assertEquals(4, set.native_ad_interval);
        assertEquals("com.example.other", set.package_name);

        List<Social> social = get(api.getSocial(K)).social;
        assertEquals(2, social.size());
        assertEquals("Mail", social.get(1).name);
        assertEquals("mail", social.get(1).icon);
        assertEquals("mailto:band@example.com", social.get(1).url);

        // Sorting by album_name ASC gives alphabetical order, so index 3 is the last album, "Third
        // Shore".
        CallbackAlbum albums = get(api.getAlbums("album_name", "ASC", K));
        assertEquals("ok", albums.status);
        assertEquals(4, albums.count_total);
        assertEquals("First Light,Live at Harbor Hall,Second Wind,Third Shore",
                albums.posts.stream().map(a -> a.album_name).collect(Collectors.joining(",")));
        Album a = albums.posts.get(3);
        assertEquals("3", a.aid);
        assertEquals("2023", a.album_year);
        assertEquals("Harbor Hall", a.album_studio);
        assertEquals("4", a.song_count);

        // Album 4 holds 12 songs. At 5 per page that makes 3 pages, and page 3 holds only the last
        // two, ids 23 and 24.
        CallbackAlbumDetail d = get(api.getAlbumDetail("4", 5, 3, "song_id", "ASC"));
        assertEquals("ok", d.status);
        assertEquals("Live at Harbor Hall", d.album.album_name);
        assertEquals("12", d.album.song_count);
        assertEquals(2, d.count);
        assertEquals(12, d.count_total);
        assertEquals(3, d.pages);
        assertEquals("23,24", ids(d.posts));
    }

    @Test
    public void songsSinglesAndSearchPageInOrder() throws IOException {
        // 24 songs at 10 per page make 3 pages, and page 3 holds the remaining 4.
        paged(get(api.getSongs(10, 1, "song_id", "ASC", K)), 10, 24, 3, "1,2,3,4,5,6,7,8,9,10");
        paged(get(api.getSongs(10, 3, "song_id", "ASC", K)), 4, 24, 3, "21,22,23,24");
        // DESC reverses the order before paging, so the last page ends at id 1.
        paged(get(api.getSongs(10, 3, "song_id", "DESC", K)), 4, 24, 3, "4,3,2,1");
        // Sorting by name at 3 per page gives ceil(24/3) = 8 pages, and the ids follow the song
        // names, not the id numbers.
        paged(get(api.getSongs(3, 1, "song_name", "ASC", K)), 3, 24, 8, "8,20,10");
        // There are only 3 singles, so page 2 at 2 per page holds the one left over, id 11.
        paged(get(api.getSingles(2, 2, "song_id", "ASC", K)), 1, 3, 2, "11");
        paged(get(api.getSearch("rOAD", 20, 1, "song_id", "DESC", K)), 4, 4, 1, "23,13,11,1");
        // 22 matches at 20 per page: page 2 holds the last 2, which are ids 2 and 1 in descending
        // order.
        paged(get(api.getSearch("I", 20, 2, "song_id", "DESC", K)), 2, 22, 2, "2,1");
        // No match gives zero counts and zero pages with status ok, not an error.
        paged(get(api.getSearch("zzz", 20, 1, "song_id", "DESC", K)), 0, 0, 0, "");
    }

    @Test
    public void badParameterAnswersNotOk() throws IOException {
        // The order value "UP" is refused in the body rather than the HTTP status: status failed,
        // count_total -1 and an empty posts list.
        CallbackSong bad = get(api.getSongs(10, 1, "song_id", "UP", K));
        assertEquals("failed", bad.status);
        assertEquals(-1, bad.count_total);
        assertTrue(bad.posts.isEmpty());
        // Unknown album id 99 answers failed with no album object.
        CallbackAlbumDetail none = get(api.getAlbumDetail("99", 10, 1, "song_id", "ASC"));
        assertEquals("failed", none.status);
        assertNull(none.album);
    }
}
