/*
 * Lists design thumbnails from each OverlayLayer's image source and decides per item between a
 * named drawable and a string Glide loads directly. Rows past the free range carry a lock unless
 * the app reports premium. The holder and the highlight come from FrameLoader.ThumbHolder, and
 * setSelected moves the highlight by position and rebinds all rows.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.R;

import java.util.ArrayList;
import java.util.List;

import editor.OverlayLayer;

/**
 * Row of design thumbnails (a drawable name starting with "r", else a URI string); outside the user's
 * own designs the first fifteen are free and the rest show a lock for a user without premium. One may
 * be highlighted by position.
 */
public class DesignAdapter extends BaseRecyclerAdapter<OverlayLayer, FrameLoader.ThumbHolder> {

    /**
     * Compared with "userTemplate": rows in that category are never locked.
     */
    private final String categoryName;
    /**
     * May be null; a null app counts as no premium, so the locks show.
     */
    private final BabyPicApplication app;
    private int selectedPosition = -1;

    public DesignAdapter(Context context, List<OverlayLayer> designs, String categoryName, BabyPicApplication app) {
        super(context);
        this.categoryName = categoryName;
        this.app = app;
        // Copies the list, so later changes to designs do not reach the adapter.
        setItems(new ArrayList<>(designs));
    }

    /** -1 = none. */
    public void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameLoader.ThumbHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_snap, parent, false));
    }

    @Override
    public void bindItem(FrameLoader.ThumbHolder holder, int position) {
        String source = getItem(position).getImageSource();
        // A source starting with "r" is taken as a drawable name. Any other string goes to Glide
        // as it is, for example a content or file URI.
        if (source.startsWith("r")) {
            int id = getContext().getResources().getIdentifier(source, "drawable", getContext().getPackageName());
            Glide.with(getContext()).load(id).error(R.drawable.no_image).into(holder.thumbnail);
        } else {
            Glide.with(getContext()).load(source).error(R.drawable.no_image).into(holder.thumbnail);
        }
        // Position 14, the fifteenth item, is the last free one. From position 15 on the lock
        // shows, unless the category is "userTemplate" or premium holds.
        boolean locked = !categoryName.equals("userTemplate") && position > 14 && (app == null || !app.isPremium());
        // GONE is set explicitly so a recycled holder drops a lock left from an earlier row.
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        holder.highlight(position == selectedPosition);
    }
}
