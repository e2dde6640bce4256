/*
 * Fills the image picker's gallery grid with one square cell per Uri. On each bind it asks the
 * hosting ImagePickerActivity whether the Uri is selected and sets or clears a foreground overlay.
 * It loads the thumbnail with Glide only when the cell's Uri has changed, then reads the file's
 * pixel size and byte length to label the cell. The context must be an ImagePickerActivity, or the
 * cast in getView fails.
 */
package adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.torrolin.babypics.ImagePickerActivity;
import com.torrolin.babypics.R;
import com.torrolin.babypics.utility.CustomSquareFrameLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class GalleryAdapter extends ArrayAdapter<Uri> {

    Context context;

    public GalleryAdapter(Context context, List<Uri> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder;

        if (convertView == null) {
            // The view is inflated without a parent, so the layout params on the item layout's
            // root are not applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.picker_grid_item_gallery_thumbnail, null);
            holder = new GalleryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        Uri uri = getItem(position);
        // Selection is checked on every bind, so redrawing the grid is enough to refresh the
        // overlays.
        if (((ImagePickerActivity) context).isSelected(uri)) {
            if (holder.root instanceof FrameLayout) {
                ((FrameLayout) holder.root).setForeground(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.selected, null));
            }
        } else {
            if (holder.root instanceof FrameLayout) {
                ((FrameLayout) holder.root).setForeground(null);
            }
        }

        // reload the thumbnail only when the recycled view showed another image
        if (holder.lastUri == null || !holder.lastUri.equals(uri)) {
            Glide.with(context).load(uri.toString()).thumbnail(0.1f).dontAnimate().centerCrop().placeholder(R.drawable.place_holder_gallery).error(R.drawable.no_image).into(holder.thumbnail);
            holder.lastUri = uri;
        }


        try {
            // With inJustDecodeBounds set, decodeFile reads only the image header and fills
            // outWidth and outHeight without allocating pixels.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The Uri's path is treated as a local file path; File.length returns 0 when no such
            // file exists.
            File file = new File(uri.getPath().toString());
            BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            int height = o.outHeight;
            int width = o.outWidth;
            long bytes = file.length();

            float megabytes = (float) bytes / (1024 * 1024);

            // The unit is picked by size. For example, 2,621,440 bytes is over 1 MB and shows
            // "(~2.5MB)" after the dimensions, 1,536 bytes shows "(~1.5KB)", and 1,024 bytes or
            // less shows only the dimensions. DecimalFormat "##.##" keeps at most two decimals.
            if (bytes > (1024 * 1024)) {
                DecimalFormat df = new DecimalFormat("##.##");
                holder.sizeText.setText(width + "*" + height + "px (~" + df.format(megabytes) + "MB)");
            } else if (bytes > 1024) {
                DecimalFormat df = new DecimalFormat("##.##");
                holder.sizeText.setText(width + "*" + height + "px (~" + df.format((float) bytes / 1024) + "KB)");
            } else {
                holder.sizeText.setText(width + "*" + height + "px");
            }
        } catch (Exception e) {
            // Any failure, such as a Uri with no path, is only logged, and the size label is left
            // unchanged.
            e.printStackTrace();
        }
        return convertView;
    }

    class GalleryViewHolder {
        /**
         * Holds the Uri last loaded into this cell; getView compares it on each bind to skip
         * reloading.
         */
        Uri lastUri;
        CustomSquareFrameLayout root;
        ImageView thumbnail;
        TextView sizeText;

        public GalleryViewHolder(View v) {
            root = (CustomSquareFrameLayout) v.findViewById(R.id.root);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail_image);
            sizeText = (TextView) v.findViewById(R.id.txt_Size);

        }
    }

}
