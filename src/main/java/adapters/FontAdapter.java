/*
 * Shows a grid of font previews, one for each asset path. getView reuses a cell through its tag
 * holder. It then applies a Typeface, built from that path in the app's assets, to the cell's text
 * view.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolin.babypics.R;

import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {

	private final ArrayList<String> fontPaths;
	private Context context;


	public class FontViewHolder {
		TextView nameText;
	}

	public FontAdapter(Context context, ArrayList<String> fontPaths) {
		this.context = context;
		this.fontPaths = fontPaths;
	}


	public int getCount() {
		return fontPaths.size();
	}


	public Object getItem(int position) {
		return null;
	}


	public long getItemId(int position) {
		return 0;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		FontViewHolder gridHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The view is inflated without a parent, so the layout params on the item layout's
			// root are not applied.
			convertView = inflater.inflate(R.layout.grid_assets, null);
			gridHolder = new FontViewHolder();
			gridHolder.nameText = (TextView) convertView.findViewById(R.id.grid_text);
			convertView.setTag(gridHolder);
		} else {
			gridHolder = (FontViewHolder) convertView.getTag();
		}
		// Each path is relative to the assets folder, and a new Typeface is built on every bind.
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),fontPaths.get(position));
		gridHolder.nameText.setTypeface(typeFace);
		return convertView;
	}

}
