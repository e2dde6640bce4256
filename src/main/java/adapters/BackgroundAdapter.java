/*
 * Shows a grid of background thumbnails, one for each name in the array given to the constructor.
 * Each bind inflates or reuses a cell, then passes that item's path to loadImage. loadImage runs
 * the path through JniUtils.decryptResourceJNI and has Glide draw the returned value into the
 * cell's ImageView.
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
import com.torrolin.babypics.JniUtils;
import com.torrolin.babypics.R;

public class BackgroundAdapter extends BaseAdapter {

	private final String[] items;
	private Context context;

	public class BackgroundViewHolder {
		ImageView thumbnail;
	}

	public BackgroundAdapter(Context context, String[] resourceNames) {
		this.context = context;
		this.items = resourceNames;
	}

	/**
	 * Memory and disk caching are both off, so every bind loads the image again. The result is
	 * scaled to a 150 by 150 center crop, and the no_image drawable shows both while loading and
	 * when the load fails.
	 */
	void loadImage(String path, ImageView imgView){
		Glide.with(context).load(JniUtils.decryptResourceJNI(context, path)).thumbnail( 0.6f).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().override(150,150).centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imgView);
	}

	public int getCount() {
		return items.length;
	}


	public Object getItem(int position) {
		return null;
	}


	public long getItemId(int position) {
		return 0;
	}


	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are recycled: the holder stored in the view's tag avoids repeating findViewById
		// when a view is reused.
		BackgroundViewHolder gridHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.bg_lst_item, parent, false);
			gridHolder = new BackgroundViewHolder();
			gridHolder.thumbnail = (ImageView) convertView.findViewById(R.id.grid_image);
			convertView.setTag(gridHolder);
		} else {
			gridHolder = (BackgroundViewHolder) convertView.getTag();
		}

		loadImage(items[position],gridHolder.thumbnail);
		return convertView;
	}

}
