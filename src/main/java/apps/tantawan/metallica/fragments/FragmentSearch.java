/*
 * Runs the song search screen: a query from the text field is sent page by page to the remote
 * search API through Retrofit, results go into a song list, and past queries are offered as
 * suggestions. Submitting from the keyboard or a suggestion resets the list and calls
 * searchAction(1), which drops any earlier pending or running request and posts requestSearchApi
 * on a main-thread handler. The response appends songs and records the total, so setLoadMore can
 * ask for the next page. Tapping a result fills the shared playlist in Constant, starts
 * RadioPlayerService and may show an interstitial ad, while a per-song popup handles favorites,
 * sharing, metadata and lyrics.
 */
package apps.tantawan.metallica.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import apps.tantawan.metallica.Config;
import apps.tantawan.metallica.R;
import apps.tantawan.metallica.activities.ActivityLyrics;
import apps.tantawan.metallica.activities.ActivityMetadata;
import apps.tantawan.metallica.activities.MainActivity;
import apps.tantawan.metallica.adapters.AdapterSearch;
import apps.tantawan.metallica.adapters.AdapterSong;
import apps.tantawan.metallica.callbacks.CallbackSong;
import apps.tantawan.metallica.database.dao.AppDatabase;
import apps.tantawan.metallica.database.dao.DAO;
import apps.tantawan.metallica.database.dao.FavoriteEntity;
import apps.tantawan.metallica.database.prefs.AdsPref;
import apps.tantawan.metallica.database.prefs.SharedPref;
import apps.tantawan.metallica.database.prefs.ThemePref;
import apps.tantawan.metallica.models.Song;
import apps.tantawan.metallica.rests.RestAdapter;
import apps.tantawan.metallica.services.RadioPlayerService;
import apps.tantawan.metallica.utils.Constant;
import apps.tantawan.metallica.utils.Tools;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSearch extends Fragment {

    private MainActivity mainActivity;

    ShimmerFrameLayout lyt_shimmer;
    View rootView;
    RecyclerView recycler_view;
    RecyclerView recycler_view_suggestion;
    TextView txt_clear_history;
    AdapterSong adapterSong;
    /**
     * Handed to AdapterSong when it is built, and copied into Constant.item_song when a song is
     * tapped.
     */
    ArrayList<Song> items = new ArrayList<>();
    private EditText edt_search;
    private ImageButton bt_clear;
    private LinearLayout lyt_suggestion;
    LinearLayout lyt_toolbar;
    ImageView img_back;
    private AdapterSearch mAdapterSuggestion;
    private DAO db;
    SharedPref sharedPref;
    ThemePref themePref;
    /**
     * Set only by showMenu, from a database lookup for the song whose popup is opening.
     */
    private boolean flag_favorite;
    private AdsPref adsPref;
    private InterstitialAd adMobInterstitialAd;
    private Call<CallbackSong> callbackPostCall = null;
    /**
     * Title given to the favorite menu item by the last showMenu call; the click handler compares
     * it with the set and unset strings to choose between insert and delete. It stays null until
     * the first popup opens.
     */
    private CharSequence charSequence = null;
    /**
     * Used only to delay search requests, so removeCallbacksAndMessages(null) drops a pending
     * search without touching the clear-history and clear-text delays, which post on their own
     * Handler instances.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Song taps counted toward the next interstitial; it starts at 1 and is compared with the
     * configured interval in showInterstitialAdNetwork.
     */
    int counter = 1;
    /**
     * Total result count from the latest successful response; paging continues while it exceeds
     * the adapter's item count. It is zero until a response arrives, so no paging happens before
     * then.
     */
    private int post_total = 0;
    /**
     * Page number of the last failed request, which the retry button replays.
     */
    private int failed_page = 0;

    Tools tools;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The hosting activity must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        db = AppDatabase.getDb(getContext()).get();
        sharedPref = new SharedPref(getActivity());
        adsPref = new AdsPref(getActivity());
        themePref = new ThemePref(getActivity());
        // Needed so onOptionsItemSelected receives the home item.
        this.setHasOptionsMenu(true);

        // initComponent must run first because themeColor colors the views it looks up.
        initComponent();
        themeColor();
        showKeyboard(getActivity());
        loadAdNetwork();

        return rootView;
    }

    private void initComponent() {
        recycler_view = rootView.findViewById(R.id.recyclerView);
        recycler_view_suggestion = rootView.findViewById(R.id.recyclerSuggestion);
        lyt_suggestion = rootView.findViewById(R.id.lyt_suggestion);
        edt_search = rootView.findViewById(R.id.et_search);
        bt_clear = rootView.findViewById(R.id.bt_clear);
        bt_clear.setVisibility(View.GONE);
        lyt_shimmer = rootView.findViewById(R.id.shimmer_view_container);
        txt_clear_history = rootView.findViewById(R.id.txt_clear_history);

        lyt_toolbar = rootView.findViewById(R.id.toolbar);

        img_back = rootView.findViewById(R.id.img_back);
        img_back.setOnClickListener(v -> {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            // Unlike the home menu item, the back arrow also makes the activity's player layout
            // visible again after popping.
            mainActivity.findViewById(R.id.layout_music_player).setVisibility(View.VISIBLE);
        });

        edt_search.addTextChangedListener(textWatcher);
        edt_search.requestFocus();
        // The shimmer starts hidden, because nothing is loading yet.
        swipeProgress(false);

        recycler_view_suggestion.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view_suggestion.setHasFixedSize(true);
        mAdapterSuggestion = new AdapterSearch(getActivity());
        recycler_view_suggestion.setAdapter(mAdapterSuggestion);
        // Suggestions show as soon as the screen opens, refreshed from stored history.
        showSuggestionSearch();

        mAdapterSuggestion.setOnItemClickListener((v, searchText, pos) -> {
            edt_search.setText(searchText);
            edt_search.setSelection(searchText.length());
            lyt_suggestion.setVisibility(View.GONE);
            // Old results are cleared before page 1, so the new search does not append to the
            // previous one.
            adapterSong.resetListData();
            hideKeyboard(getActivity());
            searchAction(1);
        });

        // With no stored history the clear-history link is hidden from the start.
        if (mAdapterSuggestion.getItemCount() <= 0) {
            txt_clear_history.setVisibility(View.GONE);
        } else {
            txt_clear_history.setVisibility(View.VISIBLE);
        }

        // After a 250 ms delay the history is cleared, the suggestion list is reloaded empty and
        // the link hides itself.
        txt_clear_history.setOnClickListener(v -> new Handler().postDelayed(() -> {
            mAdapterSuggestion.clearSearchHistory();
            mAdapterSuggestion.refreshItems();
            txt_clear_history.setVisibility(View.GONE);
        }, 250));

        // Emptying the field also fires the text watcher, which then hides this button.
        bt_clear.setOnClickListener(v -> new Handler().postDelayed(() -> edt_search.setText(""), 200));

        // Each touch re-shows the suggestions; returning false lets the EditText still handle the
        // touch for focus and cursor placement.
        edt_search.setOnTouchListener((v, event) -> {
            showSuggestionSearch();
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return false;
        });

        // One span in a vertical staggered grid lays the results out as a single-column list.
        recycler_view.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recycler_view.setHasFixedSize(true);
        adapterSong = new AdapterSong(getActivity(), recycler_view, items);
        recycler_view.setAdapter(adapterSong);
        adapterSong.setOnItemClickListener((v, obj, pos) -> {
            // The shared playlist is replaced with the current results, and the position indexes
            // into that copy.
            Constant.item_song.clear();
            Constant.item_song.addAll(items);
            Constant.position = pos;

            Intent intent = new Intent(getActivity(), RadioPlayerService.class);
            // The player service is initialized with the tapped song before the PLAY action starts
            // it.
            RadioPlayerService.createInstance().initialize(getActivity(), Constant.item_song.get(pos));
            intent.setAction("apps.tantawan.metallica.action.PLAY");
            getActivity().startService(intent);

            // Each tap counts toward the interstitial interval, after playback has been requested.
            showInterstitialAdNetwork();
        });
        adapterSong.setOnItemOverflowClickListener((v, obj, position) -> showMenu(v, obj));

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapterSong.setOnLoadMoreListener(FragmentSearch.this::setLoadMore);

        edt_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // This check uses the untrimmed text, so "  " passes here; searchAction then trims
                // it to empty and shows the same toast.
                if (edt_search.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.msg_search_input), Toast.LENGTH_SHORT).show();
                    hideKeyboard(getActivity());
                    swipeProgress(false);
                } else {
                    adapterSong.resetListData();
                    hideKeyboard(getActivity());
                    searchAction(1);
                    // The search just added this query to history, so the clear-history link
                    // becomes useful.
                    txt_clear_history.setVisibility(View.VISIBLE);
                }
                // Returning true consumes the search action; other editor actions return false and
                // keep their default handling.
                return true;
            }
            return false;
        });
    }

    public void setLoadMore(int currentPage) {
        // Example: with post_total 45, 20 items shown and currentPage 1, page 2 is requested; once
        // the count reaches 45, or currentPage is 0, the loading state is ended instead.
        if (post_total > adapterSong.getItemCount() && currentPage != 0) {
            int next_page = currentPage + 1;
            searchAction(next_page);
        } else {
            adapterSong.setLoaded();
        }
    }

    private void requestSearchApi(final int page_no, String searchTerms) {
        // Pages hold 20 results, with order and sort taken from SharedPref.
        Call<CallbackSong> callbackCall = RestAdapter.createAPI().getSearch(searchTerms, 20, page_no, sharedPref.getSearchOrder(), sharedPref.getSearchSort(), Config.API_KEY);
        // Only the most recent call is kept; searchAction and onDestroyView cancel it.
        callbackPostCall = callbackCall;
        callbackCall.enqueue(new Callback<CallbackSong>() {
            @Override
            public void onResponse(@NonNull Call<CallbackSong> call, @NonNull Response<CallbackSong> response) {
                CallbackSong resp = response.body();
                // A null body, such as from an error response, or any status other than "ok" goes
                // to onFailRequest.
                if (resp != null && resp.status.equals("ok")) {
                    // The total is refreshed on every page, so paging follows the latest count the
                    // server reports.
                    post_total = resp.count_total;
                    adapterSong.insertData(resp.posts);

                    // An empty page shows the no-data view; on page 1 this means the query matched
                    // nothing.
                    if (resp.posts.size() == 0)
                        showNotFoundView(true);
                } else {
                    onFailRequest(page_no);
                }
                // The shimmer is hidden on both the success and failure paths.
                swipeProgress(false);
            }

            @Override
            public void onFailure(@NonNull Call<CallbackSong> call, @NonNull Throwable t) {
                // A cancelled call, from an earlier search or a closed screen, shows nothing.
                if (!call.isCanceled()) {
                    onFailRequest(page_no);
                    swipeProgress(false);
                }
            }

        });
    }

    private void onFailRequest(int page_no) {
        // The failed page is kept so retry repeats it, and setLoaded ends a load-more that was in
        // progress.
        failed_page = page_no;
        adapterSong.setLoaded();
        swipeProgress(false);
        if (Tools.isConnect(getActivity())) {
            showFailedView(true, getString(R.string.failed_text));
        } else {
            showFailedView(true, getString(R.string.failed_text));
        }
    }

    private void searchAction(final int page_no) {
        // A request still pending or in flight belongs to an earlier search.
        handler.removeCallbacksAndMessages(null);
        if (callbackPostCall != null) {
            callbackPostCall.cancel();
        }
        lyt_suggestion.setVisibility(View.GONE);
        // Clearing the failed and no-data views also makes the result list visible again.
        showFailedView(false, "");
        showNotFoundView(false);
        // The query is read from the field at call time, so later pages and retries use whatever
        // the field holds then.
        final String query = edt_search.getText().toString().trim();
        if (!query.equals("")) {
            // Page 1 shows the full-screen shimmer; later pages use the adapter's own loading
            // state.
            if (page_no == 1) {
                swipeProgress(true);
            } else {
                adapterSong.setLoading();
            }
            // Each call with a non-empty query, later pages and retries included, passes it to
            // addSearchHistory.
            mAdapterSuggestion.addSearchHistory(query);
            // The query is captured now, so edits made during the 100 ms delay do not change this
            // request.
            handler.postDelayed(() -> requestSearchApi(page_no, query), 100);
        } else {
            Toast.makeText(getActivity(), getString(R.string.msg_search_input), Toast.LENGTH_SHORT).show();
            swipeProgress(false);
        }
    }

    private void showSuggestionSearch() {
        mAdapterSuggestion.refreshItems();
        lyt_suggestion.setVisibility(View.VISIBLE);
    }

    private void showFailedView(boolean show, String message) {
        // Views are looked up on each call, and the retry listener is set again each time with the
        // current failed_page.
        View lyt_failed = rootView.findViewById(R.id.lyt_failed);
        TextView failed_message = rootView.findViewById(R.id.failed_message);
        failed_message.setText(message);
        if (show) {
            recycler_view.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recycler_view.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.failed_retry).setOnClickListener(view -> searchAction(failed_page));
    }

    private void showNotFoundView(boolean show) {
        View lyt_no_item = rootView.findViewById(R.id.lyt_no_item);
        TextView no_item_message = rootView.findViewById(R.id.no_item_message);
        // The message is always the no-data string.
        no_item_message.setText(R.string.no_data_found);
        if (show) {
            recycler_view.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recycler_view.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    private void swipeProgress(final boolean show) {
        if (!show) {
            lyt_shimmer.setVisibility(View.GONE);
            // Hiding and stopping the animation together keeps a hidden shimmer from animating.
            lyt_shimmer.stopShimmer();
            return;
        }
        lyt_shimmer.setVisibility(View.VISIBLE);
        lyt_shimmer.startShimmer();
    }

    @Override
    public void onDestroyView() {
        // Leaving the screen drops its pending and running request.
        handler.removeCallbacksAndMessages(null);
        if (callbackPostCall != null) {
            callbackPostCall.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Whitespace-only text counts as empty, so the clear button stays hidden for it.
            if (charSequence.toString().trim().length() == 0) {
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The home item only pops the back stack; it does not restore the player layout as the
        // back arrow does.
        if (id == android.R.id.home) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showMenu(final View view, final Song song) {
        final PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
        getFragmentManager().beginTransaction();

        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.menu_context_favorite:
                    // The branch follows the title showMenu set after the database lookup, not a
                    // second lookup at click time.
                    if (charSequence.equals(getString(R.string.option_set_favorite))) {
                        db.insertFavorite(FavoriteEntity.entity(song));
                        Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                        // updateFav then tells MainActivity to refresh its favorite state.
                        updateFav();
                    } else if (charSequence.equals(getString(R.string.option_unset_favorite))) {
                        // Removal is by song_id, the same key getFavorite uses for the lookup.
                        db.deleteFavorite(song.song_id);
                        Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                        updateFav();
                    }
                    return true;
                case R.id.menu_context_share:
                    // fromHtml strips markup and decodes entities, so plain text is shared.
                    String title = Html.fromHtml(song.song_name).toString();
                    String content = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // The shared text is the song title, the share message and the store page,
                    // separated by blank lines.
                    share.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + content + "\n\n" + "https://play.google.com/store/apps/details?id=apps.tantawan.metallica");
                    share.setType("text/plain");
                    startActivity(share);
                    return true;
                case R.id.menu_context_metadata:
                    // Each song field is passed under its own string key for ActivityMetadata to
                    // read.
                    Intent intentMeta = new Intent(getContext(), ActivityMetadata.class);
                    intentMeta.putExtra("title", song.getSong_name());
                    intentMeta.putExtra("artist", song.getSong_artist());
                    intentMeta.putExtra("image", song.getSong_image());
                    intentMeta.putExtra("year", song.getSong_year());
                    intentMeta.putExtra("genre", song.getSong_genre());
                    intentMeta.putExtra("label", song.getSong_label());
                    intentMeta.putExtra("writer", song.getSong_writer());
                    intentMeta.putExtra("duration", song.getSong_duration());
                    intentMeta.putExtra("album", song.getAlbum_name());
                    startActivity(intentMeta);
                    return true;
                case R.id.menu_context_lyrics:
                    // Only the title, writer and lyrics are passed to ActivityLyrics.
                    Intent intentLyrics = new Intent(getContext(), ActivityLyrics.class);
                    intentLyrics.putExtra("title", song.getSong_name());
                    intentLyrics.putExtra("writer", song.getSong_writer());
                    intentLyrics.putExtra("lyrics", song.getSong_lyrics());
                    startActivity(intentLyrics);
                    return true;
                default:
                    // Items the menu does not handle return false so the click is not consumed.
                    return false;
            }
        });
        popupMenu.show();
        // The favorite title is chosen after show() but before any click can arrive, so
        // charSequence always holds the title for this song's current stored state by the time the
        // click handler reads it.
        flag_favorite = db.getFavorite(song.song_id) != null;
        // A stored favorite row means the item offers removal; with no row it offers adding.
        if (flag_favorite) {
            popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
            charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
        } else {
            popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
            charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
        }
    }

    private void updateFav() {
        // The guard skips the call when the fragment is detached or nothing has been played from a
        // list; otherwise it passes the song at Constant.position, the one last chosen for
        // playback, which need not be the song whose popup was used.
        if (getActivity() != null && !Constant.item_song.isEmpty()) {
            ((MainActivity) getActivity()).changeFav(Constant.item_song.get(Constant.position));
        }
    }

    private void loadAdNetwork() {
        // Loading happens only when ads are on, the type is admob and the unit id is not "0";
        // showInterstitialAdNetwork checks the same three conditions.
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob") && !adsPref.getAdMobInterstitialId().equals("0")) {
            AdRequest adRequest = Tools.getAdRequest(getActivity());
            InterstitialAd.load(getActivity(), adsPref.getAdMobInterstitialId(), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            adMobInterstitialAd = interstitialAd;
                            adMobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // A new ad is loaded after each dismissal, so one is ready for
                                    // the next interval.
                                    loadAdNetwork();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d("Interstitial", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // The reference is cleared once shown, so the same ad cannot
                                    // show twice, and taps are not counted until the reload
                                    // finishes.
                                    adMobInterstitialAd = null;
                                    Log.d("Interstitial", "The ad was shown.");
                                }
                            });
                            Log.i("Interstitial", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i("Interstitial", loadAdError.getMessage());
                            // After a failed load no retry happens here; the next load comes only
                            // from onCreateView or a dismissal.
                            adMobInterstitialAd = null;
                            Log.d("Interstitial", "Failed load AdMob Interstitial Ad");
                        }
                    });
        }
    }

    private void showInterstitialAdNetwork() {
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob") && !adsPref.getAdMobInterstitialId().equals("0")) {
            if (adMobInterstitialAd != null) {
                // Example: with interval 3, taps move the counter 1 to 2, then 2 to 3, and the
                // third tap shows the ad and resets it to 1. Taps made while no ad is loaded are
                // not counted.
                if (counter == adsPref.getInterstitialAdInterval()) {
                    adMobInterstitialAd.show(getActivity());
                    counter = 1;
                } else {
                    counter++;
                }
            }
        }
    }

    public static void hideKeyboard(Context context) {
        try {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Without a focused view there is no window token, and only the window mode is
            // changed.
            if (((Activity) context).getCurrentFocus() != null && ((Activity) context).getCurrentFocus().getWindowToken() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so it shows the keyboard when it is hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    // for change theme color
    public void themeColor() {
        // Theme 0 uses the light colors and 1 the dark ones; any other value leaves the layout
        // colors unchanged.
        if (themePref.getCurrentTheme() == 0) {
            img_back.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black));
            lyt_toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
            lyt_suggestion.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
            edt_search.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
            edt_search.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
            bt_clear.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey));
        } else if (themePref.getCurrentTheme() == 1) {
            img_back.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
            lyt_toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorToolbarDark));
            lyt_suggestion.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgroundDark));
            edt_search.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            edt_search.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            bt_clear.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

}
