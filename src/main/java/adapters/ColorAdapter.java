/*
 * Shows a grid of color swatches from an array of color strings. getView reuses cells through the
 * tag holder and paints each cell's ImageView background with the parsed color. getItem returns
 * the same parsed color.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrolin.babypics.R;

public class ColorAdapter extends BaseAdapter {

	private final String[] colors;
	private Context context;


	public class ColorViewHolder {
		ImageView thumbnail;
	}

	public ColorAdapter(Context context, String[] colors) {
		this.context = context;
		this.colors = colors;
	}


	public int getCount() {
		return colors.length;
	}


	/**
	 * Returns the color as a boxed int. Color.parseColor throws IllegalArgumentException for any
	 * string it cannot parse.
	 */
	public Object getItem(int position) {
		return Color.parseColor(colors[position]);
	}


	public long getItemId(int position) {
		return 0;
	}


	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		ColorViewHolder gridHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.btxt_lst_item, parent, false);
			gridHolder = new ColorViewHolder();
			gridHolder.thumbnail = (ImageView) convertView.findViewById(R.id.grid_image);
			convertView.setTag(gridHolder);
		} else {
			gridHolder = (ColorViewHolder) convertView.getTag();
		}



		// The string is parsed again on every bind; nothing is cached.
		int color = Color.parseColor(colors[position]);

		gridHolder.thumbnail.setBackgroundColor(color);
		return convertView;
	}

}
