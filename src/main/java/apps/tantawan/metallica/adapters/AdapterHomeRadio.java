/*
 * Binds Song records to cards for the home screen's radio row, showing song name, album name and a
 * Glide-loaded cover from the admin panel upload path. Each card is sized to roughly a third of
 * the screen width on every bind, so several fit side by side. Card taps and overflow-button taps
 * are passed to optional listeners set by the host. The backing list is shared with the caller and
 * replaced or emptied through setItems and resetListData, both of which force a full rebind.
 */
package apps.tantawan.metallica.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apps.tantawan.metallica.Config;
import apps.tantawan.metallica.R;
import apps.tantawan.metallica.models.Song;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class AdapterHomeRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private ArrayList<Song> items;

    private OnItemClickListener mOnItemClickListener;

    private OnItemOverflowClickListener mOnItemOverflowClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Song obj, int position);
    }

    public interface OnItemOverflowClickListener {
        void onItemOverflowClick(View view, Song obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemOverflowClickListener(final OnItemOverflowClickListener mItemOverflowClickListener) {
        this.mOnItemOverflowClickListener = mItemOverflowClickListener;
    }

    /**
     * Keeps a reference to the given list, not a copy. The context is used here only to start
     * Glide loads.
     */
    public AdapterHomeRadio(Context context, ArrayList<Song> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_radio, parent, false);
        return new AdapterHomeRadio.OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AdapterHomeRadio.OriginalViewHolder) {
            final Song obj = items.get(position);
            AdapterHomeRadio.OriginalViewHolder view = (AdapterHomeRadio.OriginalViewHolder) holder;
            // The screen width is taken from system display metrics, not from the parent view. So
            // the card size ignores any padding or margins on the RecyclerView.
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            // With integer division on a 1080-pixel screen, 1080 / 100 is 10, times 65 is 650,
            // leaving a 430-pixel card of about 40 percent width. Under 100 pixels the subtraction
            // is zero and the card takes the full width.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width - (((width / 100) * 65)), ViewGroup.LayoutParams.WRAP_CONTENT);
            view.lyt_parent.setLayoutParams(params);
            view.txt_song.setText(obj.song_name);
            view.txt_title.setText(obj.album_name);
            // Spaces in the image name are encoded as %20 before the upload path is joined. A 30
            // percent thumbnail shows first, and both source and transformed images are kept in
            // the disk cache.
            Glide.with(context)
                    .load(Config.ADMIN_PANEL_URL + "/upload/" + obj.song_image.replace(" ","%20"))
                    .placeholder(R.drawable.ic_thumbnail)
                    .thumbnail(0.3f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view.img_song);
            // Both click lambdas hold the Song and position captured at this bind. Without a
            // listener set, the tap is ignored.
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

    /**
     * Resolves the row's child views once when the row is inflated, so each rebind only sets
     * content.
     */
    public static class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_song;
        public TextView txt_title;
        public ImageView img_song;
        public ImageButton img_overflow;
        public CardView lyt_parent;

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
     * Takes the caller's list as the new backing list and rebinds all rows.
     */
    public void setItems(ArrayList<Song> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Clears the current list object itself, which also empties the caller's list when it is the
     * same instance.
     */
    public void resetListData() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
