/*
 * Feeds a RecyclerView with song rows from a list owned by the caller, plus an optional progress
 * row after the last song. A scroll listener added in the constructor calls the load-more listener
 * with a page number once the list can scroll no further down. The caller then calls setLoading
 * while fetching and insertData with the result, which removes the progress row and appends the
 * songs. The loading flag blocks repeated load-more calls and decides whether getItemCount counts
 * the extra row. Row taps and overflow taps go to optional listeners, along with the song and its
 * bound position.
 */
package apps.tantawan.metallica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.tantawan.metallica.Config;
import apps.tantawan.metallica.R;
import apps.tantawan.metallica.models.Song;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical song list that asks for the next page of 20 when it is scrolled to its end. The
 * progress row is not in the list, so the caller's list holds songs only.
 */
public class AdapterSong extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;
    private final Context context;
    private final ArrayList<Song> items;
    /**
     * True while the progress row is shown. setLoaded, insertData and resetListData clear it, and
     * until then no load-more call is made.
     */
    private boolean loading;

    private OnItemClickListener mOnItemClickListener;
    private OnItemOverflowClickListener mOnItemOverflowClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Song obj, int position);
    }

    public interface OnItemOverflowClickListener {
        void onItemOverflowClick(View view, Song obj, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemOverflowClickListener(final OnItemOverflowClickListener mItemOverflowClickListener) {
        this.mOnItemOverflowClickListener = mItemOverflowClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public AdapterSong(Context context, RecyclerView view, ArrayList<Song> items) {
        this.context = context;
        this.items = items;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // asked on the next frame: the list may not change inside a scroll or layout
                if (onLoadMoreListener != null && !recyclerView.canScrollVertically(1)) {
                    // Each scroll event that reaches the bottom posts a task, but the loading
                    // check runs inside the task. A page is therefore requested only by tasks that
                    // run while no load is marked as in progress.
                    recyclerView.post(() -> {
                        if (!loading) {
                            // The page number is the song count divided by 20, rounding down,
                            // because the progress row is absent when loading is false. For
                            // example, 0 songs give page 0, 20 songs give 1, and 39 songs still
                            // give 1.
                            onLoadMoreListener.onLoadMore(getItemCount() / 20);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Positions from items.size() upward are the progress row, which exists only while loading
        // is true.
        return position < items.size() ? VIEW_ITEM : VIEW_PROG;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_PROG) {
            // The progress row binds no data, so an empty anonymous holder is enough.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false)) {
            };
        }
        return new OriginalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Progress-row holders are left untouched.
        if (holder instanceof OriginalViewHolder) {
            final Song obj = items.get(position);
            OriginalViewHolder view = (OriginalViewHolder) holder;
            view.txt_song.setText(obj.song_name);
            view.txt_title.setText(obj.album_name);
            // song_image must not be null here. It is a file name inside the admin panel's upload
            // folder, with spaces sent as %20.
            Glide.with(context)
                    .load(Config.ADMIN_PANEL_URL + "/upload/" + obj.song_image.replace(" ", "%20"))
                    .placeholder(R.drawable.ic_thumbnail)
                    .thumbnail(0.3f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view.img_song);
            // position is captured at bind time, so both listeners receive the index the row had
            // when it was last bound.
            view.img_overflow.setOnClickListener(v -> {
                if (mOnItemOverflowClickListener != null) {
                    mOnItemOverflowClickListener.onItemOverflowClick(v, obj, position);
                }
            });
            view.lyt_parent.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, obj, position);
                }
            });
        }
    }

    public static class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_song;
        public TextView txt_title;
        public ImageView img_song;
        public ImageButton img_overflow;
        public View lyt_parent;

        public OriginalViewHolder(View view) {
            super(view);
            txt_song = view.findViewById(R.id.txt_song);
            txt_title = view.findViewById(R.id.txt_title);
            img_song = view.findViewById(R.id.img_song);
            img_overflow = view.findViewById(R.id.img_overflow);
            lyt_parent = view.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Appends to the caller's list, so the caller sees the new songs too.
     */
    public void insertData(List<Song> list) {
        // The progress row sits at index items.size(), so it is removed before the list grows. For
        // example, with 20 songs and loading on, row 20 is removed and the new songs are then
        // inserted from 20 onward.
        setLoaded();
        // The insert range must start at the size before addAll, or the notice would name the
        // wrong rows.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void resetListData() {
        // The flag is cleared without a removal notice, because notifyDataSetChanged redraws every
        // row anyway. The caller's list is emptied too, since it is the same object.
        loading = false;
        items.clear();
        notifyDataSetChanged();
    }

    // shows the progress row below the songs
    public void setLoading() {
        // The guard keeps notices in step with getItemCount: a second call would announce a row
        // that was never added.
        if (!loading) {
            loading = true;
            notifyItemInserted(items.size());
        }
    }

    public void setLoaded() {
        if (loading) {
            loading = false;
            // This must happen before the song list changes, while items.size() still points at
            // the progress row.
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (loading ? 1 : 0);
    }
}
