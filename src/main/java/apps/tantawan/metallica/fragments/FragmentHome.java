/*
 * Fills the home tab's two horizontal rows from a single admin panel request, and shows a retry
 * view when that fails. On a response with status "ok", two adapters are built. Tapping a row
 * copies that row's list into the shared play queue and starts the player service. An overflow tap
 * is passed to the song menu of the sibling FragmentFavorite. A null body, another status or a
 * network failure shows the failed view, whose button runs the request again. The options menu
 * hands search and theme actions to MainActivity.
 */
package apps.tantawan.metallica.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.tantawan.metallica.Config;
import apps.tantawan.metallica.R;
import apps.tantawan.metallica.activities.MainActivity;
import apps.tantawan.metallica.adapters.AdapterHomeFetaured;
import apps.tantawan.metallica.adapters.AdapterHomeRadio;
import apps.tantawan.metallica.callbacks.CallbackHome;
import apps.tantawan.metallica.database.prefs.ThemePref;
import apps.tantawan.metallica.models.Song;
import apps.tantawan.metallica.rests.RestAdapter;
import apps.tantawan.metallica.services.RadioPlayerService;
import apps.tantawan.metallica.utils.Constant;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home tab: the featured row and the songs row from the admin panel's home request.
 */
public class FragmentHome extends Fragment {

    View root_view;
    RecyclerView recycler_view_featured, recycler_view_radio;
    ThemePref themePref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_home, container, false);
        themePref = new ThemePref(getActivity());
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);

        recycler_view_featured = root_view.findViewById(R.id.recycler_view_featured);
        recycler_view_featured.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recycler_view_radio = root_view.findViewById(R.id.recycler_view_radio);
        recycler_view_radio.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        ((TextView) root_view.findViewById(R.id.failed_message)).setText(R.string.failed_text);
        root_view.findViewById(R.id.failed_retry).setOnClickListener(view -> requestHome());
        // The request starts as soon as the view exists. Its callbacks touch root_view, which is
        // set above.
        requestHome();
        return root_view;
    }

    private void requestHome() {
        // Each attempt hides the failed view first, so a retry clears the earlier error while the
        // new request runs.
        showFailedView(false);
        RestAdapter.createAPI().getHome(Config.API_KEY).enqueue(new Callback<CallbackHome>() {
            @Override
            public void onResponse(@NonNull Call<CallbackHome> call, @NonNull Response<CallbackHome> response) {
                CallbackHome resp = response.body();
                // the answer may come after this tab has gone
                if (!isAdded()) {
                    return;
                }
                // A null body, as on an HTTP error, or any status other than "ok" counts as a
                // failure.
                if (resp != null && resp.status.equals("ok")) {
                    AdapterHomeFetaured featured = new AdapterHomeFetaured(getActivity(), resp.featured);
                    // Each lambda captures its own list from resp, so a tap plays from the row it
                    // was made in, at the tapped index.
                    featured.setOnItemClickListener((view, obj, pos) -> play(resp.featured, pos));
                    featured.setOnItemOverflowClickListener((view, obj, pos) -> showMenu(view, obj));
                    recycler_view_featured.setAdapter(featured);

                    AdapterHomeRadio radio = new AdapterHomeRadio(getActivity(), resp.songs);
                    radio.setOnItemClickListener((view, obj, pos) -> play(resp.songs, pos));
                    radio.setOnItemOverflowClickListener((view, obj, pos) -> showMenu(view, obj));
                    recycler_view_radio.setAdapter(radio);
                } else {
                    showFailedView(true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CallbackHome> call, @NonNull Throwable t) {
                if (isAdded()) {
                    showFailedView(true);
                }
            }
        });
    }

    private void showFailedView(boolean show) {
        root_view.findViewById(R.id.lyt_failed).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // the tapped row becomes the play queue
    private void play(ArrayList<Song> songs, int position) {
        // Constant.item_song is the queue that RadioPlayerService steps through. It is cleared and
        // refilled in place rather than replaced. For example, tapping the third featured song
        // makes the featured list the queue and sets position 2.
        Constant.item_song.clear();
        Constant.item_song.addAll(songs);
        Constant.position = position;

        Intent intent = new Intent(getActivity(), RadioPlayerService.class);
        // The song is stored on a new instance before startService. The service object that
        // Android creates copies it in onStartCommand.
        RadioPlayerService.createInstance().initialize(getActivity(), Constant.item_song.get(position));
        // The action must match the PLAY action string that RadioPlayerService checks.
        intent.setAction("apps.tantawan.metallica.action.PLAY");
        getActivity().startService(intent);
    }

    // the song menu is the one of the Favorite tab beside this one
    private void showMenu(View view, Song song) {
        // This searches the manager that holds the tab pages. If no FragmentFavorite is among
        // them, the tap does nothing.
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof FragmentFavorite) {
                ((FragmentFavorite) fragment).showMenu(view, song);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Theme 0 gets the light menu, and any other value gets the dark one.
        inflater.inflate(themePref.getCurrentTheme() == 0 ? R.menu.menu_search_light : R.menu.menu_search_dark, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Both actions cast the host to MainActivity, so this fragment must be hosted there.
        if (item.getItemId() == R.id.search) {
            ((MainActivity) getActivity()).searchAction();
            return true;
        } else if (item.getItemId() == R.id.theme) {
            ((MainActivity) getActivity()).openThemeDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
