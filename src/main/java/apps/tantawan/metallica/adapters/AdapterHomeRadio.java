package apps.tantawan.metallica.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

/**
 * Song cards for the radio row of the home screen. Each card's width is set at bind time so that
 * several narrow cards fit side by side.
 */
public class AdapterHomeRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private ArrayList<Song> items;

    private OnItemClickListener mOnItemClickListener;

    private OnItemOverflowClickListener mOnItemOverflowClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Song obj, int post);
    }

    public interface OnItemOverflowClickListener {
        void onItemOverflowClick(View view, Song obj, int post);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemOverflowClickListener(final OnItemOverflowClickListener mItemOverflowClickListener) {
        this.mOnItemOverflowClickListener = mItemOverflowClickListener;
    }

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
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            // Integer division runs before the multiply, so the card is about 35% of the screen
            // width. For example, 1080 px gives 1080/100 = 10, 10*65 = 650, and 1080-650 = 430 px.
            // The width comes from the system display metrics.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width - (((width / 100) * 65)), ViewGroup.LayoutParams.WRAP_CONTENT);
            view.lyt_parent.setLayoutParams(params);
            view.txt_radio.setText(obj.song_name);
            view.txt_category.setText(obj.album_name);
            // Only spaces in the file name are escaped to %20. The placeholder shows until the
            // image loads, a 30%-size thumbnail loads first, and both versions go to the disk
            // cache.
            Glide.with(context)
                    .load(Config.ADMIN_PANEL_URL + "/upload/" + obj.song_image.replace(" ","%20"))
                    .placeholder(R.drawable.ic_thumbnail)
                    .thumbnail(0.3f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view.img_radio);
            // Listeners are set again on each bind so they carry this row's song and position.
            // Without a registered listener the tap does nothing.
            view.img_overflow.setOnClickListener(view1 -> {
                if (mOnItemOverflowClickListener != null) {
                    mOnItemOverflowClickListener.onItemOverflowClick(view1, obj, position);
                }
            });
            view.lyt_parent.setOnClickListener(view12 -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view12, obj, position);
                }
            });
        }

    }

    public static class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_radio;
        public TextView txt_category;
        public ImageView img_radio;
        public ImageButton img_overflow;
        public CardView lyt_parent;

        public OriginalViewHolder(View view) {
            super(view);
            txt_radio = (TextView) view.findViewById(R.id.txt_song);
            txt_category = (TextView) view.findViewById(R.id.txt_title);
            img_radio = (ImageView) view.findViewById(R.id.img_song);
            img_overflow = (ImageButton) view.findViewById(R.id.img_overflow);
            lyt_parent = (CardView) view.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setItems(ArrayList<Song> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Clears the shared list in place, which also empties it for the caller.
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
