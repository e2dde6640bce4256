/*
 * Shows a grid of drawable thumbnails named by strings. getView reuses a cell through its tag
 * holder and turns the name into a drawable id with getIdentifier. Glide then loads that id into
 * the cell's ImageView.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.babypics.R;

public class ResourceAdapter extends BaseAdapter {

	private final String[] resourceNames;
	private Context context;

	public class ResourceViewHolder {
		ImageView thumbnail;
	}

	public ResourceAdapter(Context context, String[] resourceNames) {
		this.context = context;
		this.resourceNames = resourceNames;
	}


	public int getCount() {
		return resourceNames.length;
	}


	public Object getItem(int position) {
		return null;
	}


	public long getItemId(int position) {
		return 0;
	}

    // create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceViewHolder gridHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.btxt_lst_item, parent, false);
			gridHolder = new ResourceViewHolder();
			gridHolder.thumbnail = (ImageView) convertView.findViewById(R.id.grid_image);
			convertView.setTag(gridHolder);
		} else {
			gridHolder = (ResourceViewHolder) convertView.getTag();
		}



		// getIdentifier looks the name up at run time and returns 0 when no drawable in this
		// package has that name.
		int drawableId = context.getResources().getIdentifier(resourceNames[position], "drawable", context.getPackageName());

		// Caching is off both in memory and on disk, so each bind decodes the drawable again at
		// 150 by 150, center cropped. The no_image drawable shows while loading and on error.
		Glide.with(context).load(drawableId).thumbnail(0.6f).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().override(150,150).centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image).into(gridHolder.thumbnail);
		return convertView;
	}

}
