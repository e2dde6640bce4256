/*
 * Shows the picker's currently selected photos in a RecyclerView strip, each with a close button.
 * bindItem loads the photo and stores its Uri as the close button's tag. The click listener, set
 * once when the holder is created, reads that tag at click time and asks the ImagePickerActivity
 * to remove the image.
 */
package adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.babypics.ImagePickerActivity;
import com.torrolin.babypics.R;

public class SelectedPhotosAdapter extends BaseRecyclerAdapter<Uri, SelectedPhotosAdapter.SelectedViewHolder> {

    ImagePickerActivity activity;

    public SelectedPhotosAdapter(ImagePickerActivity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void bindItem(SelectedViewHolder holder, int position) {
        Uri uri = getItem(position);
        Glide.with(activity).load(uri).centerCrop().error(R.drawable.no_image).into(holder.selectedPhoto);
        // The tag must be refreshed on every bind because holders are recycled; the listener
        // relies on it to find the current Uri.
        holder.closeButton.setTag(uri);
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without being attached, because the RecyclerView
        // adds it itself.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.picker_list_item_selected_thumbnail, parent, false);
        return new SelectedViewHolder(itemView);
    }

    class SelectedViewHolder extends RecyclerView.ViewHolder {

        ImageView selectedPhoto;
        ImageView closeButton;

        public SelectedViewHolder(final View itemView) {
            super(itemView);

            selectedPhoto = (ImageView) itemView.findViewById(R.id.selected_photo);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reading the Uri from the tag instead of capturing it keeps the listener
                    // correct after the holder is rebound to another photo.
                    Uri uri = (Uri) view.getTag();
                    activity.removeImage(uri);
                }
            });
        }
    }
}
