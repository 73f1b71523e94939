/*
 * Keeps up to ten recent search terms in private shared preferences as a Gson-encoded JSON object
 * and shows them newest first. Stored order is oldest first: addSearchHistory appends, and the
 * constructor and refreshItems reverse the loaded list for display. Writes do not touch the shown
 * list, so the host must call refreshItems to see a new term or a cleared history. A tap on a row
 * reaches the host's listener after a 250 ms delay.
 */
package apps.tantawan.metallica.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.tantawan.metallica.R;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterSearch extends RecyclerView.Adapter<AdapterSearch.ViewHolder> {

    /**
     * Holds the display copy in newest-first order, which is the reverse of the stored order.
     */
    private List<String> items;
    /**
     * Once an add makes the stored list longer than this, the oldest term is dropped.
     */
    private static final int MAX_HISTORY_ITEMS = 10;
    private static final String SEARCH_HISTORY_KEY = "_SEARCH_HISTORY_KEY";
    private final SharedPreferences prefs;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, String string, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public AdapterSearch(Context context) {
        this.prefs = context.getSharedPreferences("PREF_RECENT_SEARCH", Context.MODE_PRIVATE);
        this.items = getSearchHistory();
        // newest searches first
        Collections.reverse(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String string = items.get(position);
        holder.title.setText(string);
        // The Handler posts on the looper of the thread that handles the click, so the listener
        // runs about 250 ms later with the string and position captured at bind time.
        holder.lyt_parent.setOnClickListener(v -> {
            new Handler().postDelayed(() -> {
                onItemClickListener.onItemClick(v, string, position);
            }, 250);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RelativeLayout lyt_parent;
        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    public void refreshItems() {
        this.items = getSearchHistory();
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    /**
     * Loads fresh from preferences rather than using the displayed list, which is reversed and may
     * be out of date.
     */
    public void addSearchHistory(String term) {
        final SearchObject obj = new SearchObject(getSearchHistory());
        // A repeated term is removed first and appended again, so it moves to the newest end
        // instead of appearing twice.
        if (obj.items.contains(term)) {
            obj.items.remove(term);
        }
        obj.items.add(term);
        // Example: with ten stored terms, a new one makes eleven, and index 0, the oldest, is
        // removed to get back to ten.
        if (obj.items.size() > MAX_HISTORY_ITEMS) {
            obj.items.remove(0);
        }
        final String json = new Gson().toJson(obj, SearchObject.class);
        prefs.edit().putString(SEARCH_HISTORY_KEY, json).apply();
    }

    /**
     * A missing key returns the empty default, which yields a new empty list. Otherwise the saved
     * object's list is decoded from JSON in the order it was written.
     */
    private List<String> getSearchHistory() {
        final String json = prefs.getString(SEARCH_HISTORY_KEY, "");
        if (json.equals("")) {
            return new ArrayList<>();
        } else {
            final SearchObject obj = new Gson().fromJson(json, SearchObject.class);
            return obj.items;
        }
    }

    /**
     * Clears every entry in this preferences file, not only the history key. The shown list stays
     * as it is until refreshItems runs.
     */
    public void clearSearchHistory() {
        prefs.edit().clear().apply();
    }

    /**
     * Wraps the list so Gson writes it as a JSON object with an items field, which
     * getSearchHistory reads back.
     */
    private static class SearchObject implements Serializable {
        public List<String> items;
        public SearchObject(List<String> items) {
            this.items = items;
        }
    }
}
