/*
 * Shows the favorite songs saved in the local database as a single-column list and rebuilds that
 * list on every resume. Tapping a row copies the list into the shared Constant.item_song queue,
 * starts RadioPlayerService on that song and may show an interstitial ad. The overflow button
 * opens a popup that can toggle the favorite, open lyrics or metadata screens, or share the song.
 * The favorite item's title is stored in charSequence after the popup is shown, and the click
 * handler later compares against it. Removing a favorite detaches and reattaches the fragment so
 * its view and list are built again.
 */
package apps.tantawan.metallica.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import apps.tantawan.metallica.R;
import apps.tantawan.metallica.activities.ActivityLyrics;
import apps.tantawan.metallica.activities.ActivityMetadata;
import apps.tantawan.metallica.activities.MainActivity;
import apps.tantawan.metallica.adapters.AdapterFavorite;
import apps.tantawan.metallica.database.dao.AppDatabase;
import apps.tantawan.metallica.database.dao.DAO;
import apps.tantawan.metallica.database.dao.FavoriteEntity;
import apps.tantawan.metallica.database.prefs.AdsPref;
import apps.tantawan.metallica.database.prefs.ThemePref;
import apps.tantawan.metallica.models.Song;
import apps.tantawan.metallica.services.RadioPlayerService;
import apps.tantawan.metallica.utils.Constant;
import apps.tantawan.metallica.utils.Tools;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavorite extends Fragment {

    View root_view;
    RecyclerView recyclerView;
    AdapterFavorite mAdapterFavorite;
    private DAO db;

    private boolean flag_favorite;
    /**
     * Holds the title given to the popup's favorite item by the latest showMenu call; it stays
     * null until a popup has been shown.
     */
    private CharSequence charSequence = null;
    ThemePref themePref;
    private AdsPref adsPref;
    /**
     * Counts row taps toward the ad interval while an ad is loaded; it starts at 1, so with an
     * interval of N the ad appears on the Nth such tap.
     */
    int counter = 1;
    private InterstitialAd adMobInterstitialAd;

    /**
     * This field list goes to the adapter at construction and is copied into the play queue on
     * each tap; displayData fills a separate local list.
     */
    ArrayList<Song> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // The DAO must be ready here because onResume queries it right after the view is created.
        db = AppDatabase.getDb(getContext()).get();

        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected below are not called
        // for this fragment.
        setHasOptionsMenu(true);

        recyclerView = root_view.findViewById(R.id.recyclerView);
        // A span count of 1 with vertical orientation makes the staggered grid behave as a plain
        // one-column list.
        StaggeredGridLayoutManager llm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        themePref = new ThemePref(getActivity());
        adsPref = new AdsPref(getActivity());
        // This must follow the adsPref assignment, since loading reads the ad status, type and
        // unit id from it.
        loadAdNetwork();

        mAdapterFavorite = new AdapterFavorite(getActivity(), recyclerView, items);
        recyclerView.setAdapter(mAdapterFavorite);

        // start playing the selected song when an item is clicked
        mAdapterFavorite.setOnItemClickListener((view, obj, position) -> {

            // The global queue is replaced by this list so that Constant.position indexes the same
            // songs the adapter showed.
            Constant.item_song.clear();
            Constant.item_song.addAll(items);
            Constant.position = position;

            Intent i = new Intent(getActivity(), RadioPlayerService.class);
            // The service instance is given the chosen song before the PLAY intent starts the
            // service.
            RadioPlayerService.createInstance().initialize(getActivity(), Constant.item_song.get(position));
            i.setAction("apps.tantawan.metallica.action.PLAY");
            getActivity().startService(i);

            // The ad is considered only after playback starts, and it is shown only when the
            // counter reaches the configured interval.
            showInterstitialAdNetwork();
        });

        // show the options menu of the item
        mAdapterFavorite.setOnItemOverflowClickListener((view, obj, position) -> showMenu(view, obj));

        return root_view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The query runs on every resume, so favorites added or removed on other screens appear
        // when the user returns here.
        List<FavoriteEntity> favorites = db.getAllFavorite();
        displayData(favorites);
    }

    /**
     * Each entity is turned back into a Song with original(). The adapter is cleared before the
     * new songs are inserted, so rows are never duplicated.
     */
    private void displayData(final List<FavoriteEntity> favorites) {
        ArrayList<Song> items = new ArrayList<>();
        for (FavoriteEntity favorite : favorites) {
            items.add(favorite.original());
        }

        // The list is made visible first, and the empty-state layout is switched back on only when
        // the query returned no rows.
        showNoItemView(false);
        // set data and list adapter
        mAdapterFavorite.resetListData();
        mAdapterFavorite.insertData(items);

        if (favorites.size() == 0) {
            showNoItemView(true);
        }
    }

    /**
     * The message text is set on every call, so the empty layout always shows the no-favorites
     * string.
     */
    private void showNoItemView(boolean show) {
        View lyt_no_item = root_view.findViewById(R.id.lyt_no_favorite);
        ((TextView) root_view.findViewById(R.id.no_item_message)).setText(R.string.no_favorite_found);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    public void showMenu(final View view, final Song song) {
        final PopupMenu popupMenu;
        popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
        getParentFragment().getFragmentManager().beginTransaction();

        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_context_favorite:
                    // The comparison uses the localized title that showMenu stored after show(),
                    // so it follows whichever label was applied when the popup opened.
                    if (charSequence.equals(getString(R.string.option_set_favorite))) {
                        db.insertFavorite(FavoriteEntity.entity(song));
                        Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                        updateFav();

                    } else if (charSequence.equals(getString(R.string.option_unset_favorite))) {
                        // A removal also rebuilds the fragment so the deleted row leaves the list.
                        // An insert only notifies the activity.
                        db.deleteFavorite(song.song_id);
                        Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                        updateFav();
                        refreshFragment();
                    }
                    return true;

                case R.id.menu_context_lyrics:
                    Intent showLyrics = new Intent(getContext(), ActivityLyrics.class);
                    showLyrics.putExtra("title", song.getSong_name());
                    showLyrics.putExtra("writer", song.getSong_writer());
                    showLyrics.putExtra("lyrics", song.getSong_lyrics());
                    startActivity(showLyrics);
                    return true;

                case R.id.menu_context_metadata:
                    Intent showMetadata = new Intent(getContext(), ActivityMetadata.class);
                    showMetadata.putExtra("title", song.getSong_name());
                    showMetadata.putExtra("artist", song.getSong_artist());
                    showMetadata.putExtra("image", song.getSong_image());
                    showMetadata.putExtra("year", song.getSong_year());
                    showMetadata.putExtra("genre", song.getSong_genre());
                    showMetadata.putExtra("label", song.getSong_label());
                    showMetadata.putExtra("writer", song.getSong_writer());
                    showMetadata.putExtra("duration", song.getSong_duration());
                    showMetadata.putExtra("album", song.getAlbum_name());
                    startActivity(showMetadata);
                    return true;

                case R.id.menu_context_share:
                    // Html.fromHtml removes any markup from the song name, so plain text is
                    // shared.
                    String shareName = Html.fromHtml(song.song_name).toString();
                    String shareContent = Html.fromHtml(getResources().getString(R.string.share_content)).toString();

                    final Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // The shared text is the song name, the share message and the store link, each
                    // separated by a blank line.
                    share.putExtra(Intent.EXTRA_TEXT, shareName + "\n\n" + shareContent + "\n\n" + "https://play.google.com/store/apps/details?id=apps.tantawan.metallica");
                    share.setType("text/plain");
                    startActivity(share);

                    return true;

                default:
                    return false;
            }
        });
        popupMenu.show();

        // change title of the favorite menu item
        flag_favorite = db.getFavorite(song.song_id) != null;
        if (flag_favorite) {
            popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
            charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
        } else {
            popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
            charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Theme value 0 selects the light search menu, and any other value selects the dark one.
        if (themePref.getCurrentTheme() == 0) {
            inflater.inflate(R.menu.menu_search_light, menu);
        } else {
            inflater.inflate(R.menu.menu_search_dark, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // The search screen is added on the parent fragment's manager. The parent is hidden
            // rather than replaced, and the back-stack entry lets Back return to it.
            FragmentManager fm = getParentFragment().getFragmentManager();
            FragmentSearch fr = new FragmentSearch();

            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.hide(getParentFragment());
            ft.add(R.id.fragment_container, fr, getString(R.string.menu_search));
            ft.addToBackStack(getString(R.string.menu_search));
            ft.commit();

            return true;
        } else if (item.getItemId() == R.id.theme) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).openThemeDialog();
            }
        }
        // The theme branch falls through here, so it also returns false after opening the dialog.
        return false;
    }

    /**
     * Both commits run synchronously. Detaching destroys the view, and attaching builds it again
     * through onCreateView, which creates a new adapter and starts another ad load.
     */
    public void refreshFragment() {
        getFragmentManager().beginTransaction().detach(this).commitNow();
        getFragmentManager().beginTransaction().attach(this).commitNow();
    }

    private void updateFav() {
        // Passes on the panel's song, Constant.item_song at Constant.position; skipped while nothing has been queued.
        if (getActivity() != null && !Constant.item_song.isEmpty()) {
            ((MainActivity) getActivity()).changeFav(Constant.item_song.get(Constant.position));
        }
    }

    /**
     * An ad is requested only when ads are on, the type is admob and the unit id is not "0".
     * Loading is asynchronous, and the ad is stored only in onAdLoaded.
     */
    private void loadAdNetwork() {
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob") && !adsPref.getAdMobInterstitialId().equals("0")) {
            InterstitialAd.load(getActivity(), adsPref.getAdMobInterstitialId(), Tools.getAdRequest(getActivity()), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    adMobInterstitialAd = interstitialAd;

                    adMobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // After each dismissal the next ad is requested, so one is ready for
                            // the next interval.
                            loadAdNetwork();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("Interstitial", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The reference is cleared once the ad is shown, so the same ad cannot
                            // be shown twice. Until the reload completes, taps neither show an ad
                            // nor advance the counter.
                            adMobInterstitialAd = null;
                            Log.d("Interstitial", "The ad was shown.");
                        }
                    });

                    Log.i("Interstitial", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i("Interstitial", loadAdError.getMessage());
                    // After a failed load the field stays null, so showInterstitialAdNetwork does
                    // nothing until a later load succeeds.
                    adMobInterstitialAd = null;
                    Log.d("Interstitial", "Failed load AdMob Interstitial Ad");
                }
            });
        }
    }

    /**
     * The gate is the same as in loadAdNetwork, so taps never count toward the interval while ads
     * are off for this network.
     */
    private void showInterstitialAdNetwork() {
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob") && !adsPref.getAdMobInterstitialId().equals("0")) {
            if (adMobInterstitialAd != null) {
                // With an interval of 3, the first tap moves the counter from 1 to 2 and the
                // second from 2 to 3. The third tap finds 3, shows the ad and resets the counter
                // to 1.
                if (counter == adsPref.getInterstitialAdInterval()) {
                    adMobInterstitialAd.show(getActivity());
                    counter = 1;
                } else {
                    counter++;
                }
            }
        }
    }
}
