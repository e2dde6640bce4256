/*
 * Grid adapter for one category of sticker names. Each cell shows a Glide-loaded thumbnail and,
 * from the tenth position on, a lock icon unless the app reports premium. Cells are recycled
 * through a ViewHolder kept in the view's tag. getItem and getItemId carry no data, so callers
 * index the sticker array by position themselves.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.JniUtils;
import com.torrolin.babypics.R;
import com.torrolin.babypics.utility.CustomSquareFrameLayout;
import com.torrolin.babypics.utility.CustomSquareImageView;

public class StickerAdapter extends BaseAdapter {

    String[] stickers;
    LayoutInflater inflater;
    private Context context;
    BabyPicApplication app;

    public StickerAdapter(Context context, String[] stickers, BabyPicApplication app) {
        this.context = context;
        this.stickers = stickers;
        this.app = app;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is the array length; a null array throws here.
        return stickers.length;
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers look up stickers[position] directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Cached child views, so a recycled cell skips findViewById.
     */
    public class ViewHolder {
        CustomSquareFrameLayout root;
        CustomSquareImageView thumbnail;
        ImageView lockIcon;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = ((LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_snap, null);
            holder = new ViewHolder();
            holder.root = (CustomSquareFrameLayout) vi.findViewById(R.id.root);
            holder.thumbnail = (CustomSquareImageView) vi.findViewById(R.id.thumbnail_image);
            holder.lockIcon = (ImageView) vi.findViewById(R.id.img_lock);

            vi.setTag(holder);
        } else holder = (ViewHolder) vi.getTag();
        // Reloaded on every bind, because a recycled cell otherwise keeps the previous sticker's
        // image.
        loadThumbnail(stickers[position], holder.thumbnail);
        // Stickers after the first nine are locked unless the user is premium
        if (position > 8) {
            // A null app counts as not premium; for example position 9 (the tenth sticker) shows
            // the lock for a free user.
            if (app != null && app.isPremium()) {
                holder.lockIcon.setVisibility(View.GONE);
            } else {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        return vi;
    }

    /**
     * Passes the JniUtils result to Glide as the load source; thumbnail(0.1f) shows a tenth-size
     * preview first, and the same drawable serves as both placeholder and error image.
     */
    void loadThumbnail(String name, ImageView imageView) {
        Glide.with(context)
                .load(JniUtils.decryptResourceJNI(context, name))
                .thumbnail(0.1f)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(imageView);

    }

}
