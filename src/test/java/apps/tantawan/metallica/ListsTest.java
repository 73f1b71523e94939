/*
 * Robolectric tests that open MainActivity through Screens and use its home and favorite tabs, the
 * search fragment and the favorites table behind DAO. Each test goes through Screens.reset() at
 * both ends and starts with an empty favorites table. AdminPanelServer is started only by tests
 * that need answers, so the others see failed requests. The private helpers at the end find a tab
 * fragment, scroll a RecyclerView to a bound row, open a row's overflow PopupMenu and fire one
 * item. assertPlays checks the service start intent and the shared queue in Constant after a tap.
 */
package apps.tantawan.metallica;

import static apps.tantawan.metallica.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apps.tantawan.metallica.activities.ActivityLyrics;
import apps.tantawan.metallica.activities.ActivityMetadata;
import apps.tantawan.metallica.activities.MainActivity;
import apps.tantawan.metallica.adapters.AdapterSearch;
import apps.tantawan.metallica.database.dao.AppDatabase;
import apps.tantawan.metallica.database.dao.DAO;
import apps.tantawan.metallica.database.dao.FavoriteEntity;
import apps.tantawan.metallica.fragments.FragmentFavorite;
import apps.tantawan.metallica.fragments.FragmentHome;
import apps.tantawan.metallica.services.RadioPlayerService;
import apps.tantawan.metallica.stubs.AdminPanelServer;
import apps.tantawan.metallica.utils.Constant;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Home tab, favorite tab, search, favorites store. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Null unless the test starts it; tearDown stops it only in that case.
     */
    private AdminPanelServer server;
    private DAO db;

    @Before
    public void setUp() {
        Screens.reset();
        db = AppDatabase.getDb(app()).get();
        // Emptied first, so the counts and orders asserted below depend only on what the test
        // inserts.
        db.deleteAllFavorite();
    }

    @After
    public void tearDown() {
        Screens.reset();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void homeRowsPlayAndOpenTheSongMenu() throws Exception {
        server = AdminPanelServer.start();
        MainActivity main = Screens.startMain();
        View home = tab(main, FragmentHome.class).getView();
        RecyclerView featured = home.findViewById(R.id.recycler_view_featured);
        RecyclerView radio = home.findViewById(R.id.recycler_view_radio);
        // Lists fill in after the network answer, so the test polls until the radio list has an
        // adapter before counting rows.
        Screens.waitFor(() -> radio.getAdapter() != null);
        assertEquals(4, featured.getAdapter().getItemCount());
        // 4 featured songs and 10 songs in the second list, the same ids ApiTest reads from
        // getHome.
        assertEquals(10, radio.getAdapter().getItemCount());
        assertEquals("Red Window", text(row(featured, 0)));
        row(radio, 2).performClick();
        // Tapping row 2 of the 10-row list queues all 10 songs with position 2.
        assertPlays(10, 2, "Falling Snow (Live)");
        row(featured, 1).performClick();
        // A featured tap replaces the queue with the 4 featured songs, at position 1.
        assertPlays(4, 1, "Harbor Lights");

        // Row 1 is id 9, the song now playing, so the player panel's star follows the favorite
        // toggles below.
        View card = row(featured, 1);
        // pick returns the title read before the click, so the menu offers add while the song is
        // absent and remove once it is stored.
        assertEquals("Add to favorites", pick(menu(card), R.id.menu_context_favorite));
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals("Harbor Lights", db.getFavorite("9").song_name);
        assertEquals(R.drawable.ic_star_white, Screens.image(main, R.id.img_favorite));
        assertEquals("Remove from favorites", pick(menu(card), R.id.menu_context_favorite));
        assertNull(db.getFavorite("9"));
        assertEquals(R.drawable.ic_star_outline, Screens.image(main, R.id.img_favorite));
        // Each pick below starts one activity, and getNextStartedActivity consumes it, so each
        // check sees only the intent from its own pick.
        pick(menu(card), R.id.menu_context_lyrics);
        Intent lyrics = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityLyrics.class.getName(), lyrics.getComponent().getClassName());
        assertEquals("Harbor Lights", lyrics.getStringExtra("title"));
        pick(menu(card), R.id.menu_context_metadata);
        Intent meta = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMetadata.class.getName(), meta.getComponent().getClassName());
        assertEquals("Harbor Lights", meta.getStringExtra("title"));
        pick(menu(card), R.id.menu_context_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Harbor Lights"));
    }

    /**
     * With no server, the home request fails and shows the failure layout. The retry button must
     * reload once the server is up and hide that layout.
     */
    @Test
    public void homeFailsWithoutServerThenRetries() throws Exception {
        MainActivity main = Screens.startMain();
        View home = tab(main, FragmentHome.class).getView();
        View failed = home.findViewById(R.id.lyt_failed);
        Screens.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        server = AdminPanelServer.start();
        home.findViewById(R.id.failed_retry).performClick();
        RecyclerView radio = home.findViewById(R.id.recycler_view_radio);
        Screens.waitFor(() -> radio.getAdapter() != null);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(10, radio.getAdapter().getItemCount());
    }

    /**
     * saved_date sets the order in which favorites are listed.
     */
    private static FavoriteEntity fav(String id, String name, long date) {
        FavoriteEntity e = new FavoriteEntity();
        e.song_id = id;
        e.song_name = name;
        e.saved_date = date;
        return e;
    }

    @Test
    public void favoritesNewestFirstPlayAndRemoveToEmpty() {
        // Inserted oldest first, so the newest-first order of the tab is not just insertion order.
        db.insertFavorite(fav("1", "Old", 1000));
        db.insertFavorite(fav("2", "New", 2000));
        MainActivity main = Screens.startMain();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        Screens.idle(100);
        Fragment fav = tab(main, FragmentFavorite.class);
        RecyclerView list = fav.getView().findViewById(R.id.recyclerView);
        assertEquals("New", text(row(list, 0)));
        // Tapping the second row queues both favorites, with the tapped one at position 1.
        row(list, 1).performClick();
        assertPlays(2, 1, "Old");

        assertEquals("Remove from favorites", pick(menu(row(list, 0)), R.id.menu_context_favorite));
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        // Removal refreshes the list, and the RecyclerView is looked up again after the looper
        // runs.
        Screens.idle(100);
        list = fav.getView().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Old", text(row(list, 0)));
        pick(menu(row(list, 0)), R.id.menu_context_favorite);
        Screens.idle(100);
        // Removing the last favorite hides the list and shows the empty message in its place.
        assertEquals(View.GONE, fav.getView().findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, fav.getView().findViewById(R.id.lyt_no_favorite).getVisibility());
        assertEquals("No favorites yet", ((TextView) fav.getView().findViewById(R.id.no_item_message)).getText().toString());
    }

    /**
     * Sends the keyboard's search action, the same path as pressing search on the IME.
     */
    private static void submit(View search, String query) {
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText(query);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchPagesLoadMorePlayAndBack() throws Exception {
        server = AdminPanelServer.start();
        MainActivity main = Screens.startMain();
        main.searchAction();
        Screens.idle(100);
        // Opening search collapses the tab app bar to height 0; closing it restores WRAP_CONTENT
        // at the end of the test.
        assertEquals(0, main.findViewById(R.id.tab_appbar_layout).getLayoutParams().height);
        View search = search(main);
        submit(search, "i");
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // The query "i" has 22 matches; the first page holds 20, as in ApiTest.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("Add to favorites", pick(menu(row(list, 0)), R.id.menu_context_favorite));
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // Scrolling to the last loaded row brings in page 2, taking the count to 22.
        list.scrollToPosition(19);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 22);
        View last = row(list, 21);
        last.performClick();
        // The queue holds all 22 loaded results, with position 21.
        assertPlays(22, 21, text(last));

        search.findViewById(R.id.img_back).performClick();
        Screens.idle(100);
        // The back arrow removes the search fragment, which is tagged with the menu_search string.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.menu_search)));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, main.findViewById(R.id.tab_appbar_layout).getLayoutParams().height);
    }

    @Test
    public void searchFailsRetriesNotFoundHistoryAndClear() throws Exception {
        MainActivity main = Screens.startMain();
        main.searchAction();
        Screens.idle(100);
        View search = search(main);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        View failed = search.findViewById(R.id.lyt_failed);
        // This first search fails with no server, and retry after the server starts must repeat
        // "night" and get its 2 hits.
        submit(search, "night");
        Screens.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        server = AdminPanelServer.start();
        search.findViewById(R.id.failed_retry).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, failed.getVisibility());
        submit(search, "zzz");
        View none = search.findViewById(R.id.lyt_no_item);
        Screens.waitFor(() -> none.getVisibility() == View.VISIBLE);
        // An empty query shows the prompt toast instead of searching.
        submit(search, "");
        assertEquals(main.getString(R.string.msg_search_input), ShadowToast.getTextOfLatestToast());

        search.findViewById(R.id.img_back).performClick();
        // Reopening search shows the history: two entries, with the newer "zzz" first.
        main.searchAction();
        Screens.idle(100);
        search = search(main);
        RecyclerView hints = search.findViewById(R.id.recyclerSuggestion);
        TextView clearHistory = search.findViewById(R.id.txt_clear_history);
        assertEquals(View.VISIBLE, clearHistory.getVisibility());
        assertEquals(2, hints.getAdapter().getItemCount());
        assertEquals("zzz", ((TextView) row(hints, 0).findViewById(R.id.title)).getText().toString());
        // Tapping the older hint runs that query again and gets the same 2 hits.
        row(hints, 1).performClick();
        Screens.idle(300);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> found.getAdapter().getItemCount() == 2);

        AdapterSearch history = (AdapterSearch) hints.getAdapter();
        // Adds 12 entries directly. Touching the field reloads the hints, which keep 10, with the
        // newest, t11, first.
        for (int i = 0; i < 12; i++) {
            history.addSearchHistory("t" + i);
        }
        EditText edit = search.findViewById(R.id.et_search);
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(10, history.getItemCount());
        assertEquals("t11", ((TextView) row(hints, 0).findViewById(R.id.title)).getText().toString());
        // Clearing empties the history and hides its own button.
        clearHistory.performClick();
        Screens.idle(300);
        assertEquals(0, history.getItemCount());
        assertEquals(View.GONE, clearHistory.getVisibility());

        View clear = search.findViewById(R.id.bt_clear);
        // Typing shows the clear button; clicking it empties the field and hides the button again.
        edit.setText("abc");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        Screens.idle(250);
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void searchDropsAnswersForAnEarlierQueryOrAClosedScreen() throws Exception {
        MainActivity main = Screens.startMain();
        main.searchAction();
        Screens.idle(100);
        View search = search(main);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // The sleep below outlasts the 500 passed here, so both searches' answers are in before
        // the count is checked. A count still at 1 shows the earlier answer added nothing.
        HttpServer slow = Screens.answering("{\"status\":\"ok\",\"count_total\":1,\"posts\":[{\"song_id\":\"1\"}]}", 500);
        try {
            submit(search, "night");
            Screens.idle(100);
            submit(search, "zzz");
            Screens.waitFor(() -> list.getAdapter().getItemCount() > 0);
            Thread.sleep(1000);
            Screens.idle(100);
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            slow.stop(0);
        }
        // The second half closes search while a failing answer is still due, and passes if its
        // arrival throws nothing.
        HttpServer failing = Screens.answering("{\"status\":\"failed\"}", 500);
        try {
            submit(search, "night");
            Screens.idle(100);
            search.findViewById(R.id.img_back).performClick();
            Screens.idle(300);
            Thread.sleep(700);
            Screens.idle(100);
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void favoritesStoreReplacesRemovesCountsAndFinds() {
        db.insertFavorite(fav("1", "A", 1000));
        db.insertFavorite(fav("2", "B", 3000));
        db.insertFavorite(fav("3", "C", 2000));
        // Inserting an existing id replaces the row: the count stays 3 and the name becomes A2.
        db.insertFavorite(fav("1", "A2", 4000));
        assertEquals(Integer.valueOf(3), db.getFavoriteCount());
        assertEquals("A2", db.getFavorite("1").song_name);
        StringBuilder order = new StringBuilder();
        for (FavoriteEntity e : db.getAllFavorite()) {
            order.append(e.song_id);
        }
        // After the replacement, id 1 has date 4000, so "123" is also newest-first: 4000, 3000,
        // 2000.
        assertEquals("123", order.toString());
        db.deleteFavorite("2");
        assertNull(db.getFavorite("2"));
        assertEquals(Integer.valueOf(2), db.getFavoriteCount());
        db.deleteAllFavorite();
        assertEquals(0, db.getAllFavorite().size());
        assertEquals(Integer.valueOf(0), db.getFavoriteCount());
    }

    /**
     * The tabs are child fragments of the fragment in fragment_container; the test fails if none
     * matches the type.
     */
    private static Fragment tab(MainActivity main, Class<?> type) {
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type);
    }

    private static View search(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.menu_search)).getView();
    }

    /**
     * Scrolls first because RecyclerView binds only rows near the screen; an unbound row would
     * have no view holder.
     */
    private static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        Screens.idle(100);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.txt_song)).getText().toString();
    }

    /**
     * Consumes the next started service intent and checks its PLAY action, the queue size and
     * index in Constant, and the song the service reports as playing.
     */
    private static void assertPlays(int size, int pos, String name) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Screens.ACTION + "PLAY", started.getAction());
        assertEquals(size, Constant.item_song.size());
        assertEquals(pos, Constant.position);
        assertEquals(name, RadioPlayerService.getInstance().getPlayingRadioStation().song_name);
    }

    /**
     * Opens the row's overflow menu and returns the popup Robolectric recorded last.
     */
    private static PopupMenu menu(View row) {
        row.findViewById(R.id.img_overflow).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Reads the title before firing, so the result shows the state before the action. The listener
     * is called directly instead of clicking the menu.
     */
    private static String pick(PopupMenu popup, int id) {
        String title = popup.getMenu().findItem(id).getTitle().toString();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        return title;
    }
}
