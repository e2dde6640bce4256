/*
 * Lists background or texture thumbnails by key. Each key is passed to
 * JniUtils.decryptResourceJNI, and Glide loads whatever that returns, cropped to the centre. Rows
 * after the tenth show a lock when there is no premium, and the row whose key equals the selected
 * key is highlighted. ThumbHolder, with its thumbnail, lock and highlight, is shared with
 * DesignAdapter.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.JniUtils;
import com.torrolin.babypics.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Row of background images or textures by art key; the first ten are free, the rest show a lock for a
 * user without premium. One may be highlighted by its key.
 */
public class FrameLoader extends BaseRecyclerAdapter<String, FrameLoader.ThumbHolder> {

    /**
     * May be null, which is treated as no premium.
     */
    private final BabyPicApplication app;
    /**
     * "" matches no key unless a key is itself empty.
     */
    private String selectedName = "";

    public FrameLoader(Context context, String[] names, BabyPicApplication app) {
        super(context);
        this.app = app;
        setItems(new ArrayList<>(Arrays.asList(names)));
    }

    /** "" = none. */
    public void setSelectedItem(String name) {
        selectedName = name;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_snap, parent, false));
    }

    @Override
    public void bindItem(ThumbHolder holder, int position) {
        Glide.with(getContext()).load(JniUtils.decryptResourceJNI(getContext(), getItem(position)))
                .centerCrop().error(R.drawable.no_image).into(holder.thumbnail);
        // Position 9, the tenth item, is the last free one. From position 10 on the lock shows
        // unless app is present and premium.
        holder.lock.setVisibility(position > 9 && (app == null || !app.isPremium()) ? View.VISIBLE : View.GONE);
        // Matched by equals on the key, so if two items had the same key both would highlight.
        holder.highlight(getItem(position).equals(selectedName));
    }

    /**
     * Holder for an item_snap row: the thumbnail image, the lock overlay, and the row background
     * that serves as the highlight.
     */
    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final ImageView lock;

        ThumbHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail_image);
            lock = view.findViewById(R.id.img_lock);
        }

        void highlight(boolean selected) {
            // Set to transparent when not selected, so a recycled row loses an earlier highlight.
            itemView.setBackgroundColor(selected
                    ? ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary) : Color.TRANSPARENT);
        }
    }
}
