/*
 * Shows a list of font previews, each drawing the word "text" in a font taken from an asset path,
 * and highlights one selected row. setSelectedIndex and selectItem move the highlight and trigger
 * a redraw. getView highlights the row whose position equals selectedIndex.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.babypics.R;

public class LibTextAdapter extends BaseAdapter {

	int selectedIndex = 0;
	private Context context;
	private final String[] items;


	public void setSelectedIndex(int position) {
		selectedIndex = position;
		notifyDataSetChanged();
	}

	public void selectItem(String name) {
		// "default" or an empty name selects the first row. A name not in items leaves the
		// selection unchanged, and with duplicates the first match wins, so "b" in {"a","b","b"}
		// selects 1. A null name throws.
		if (name.equals("default") || name.equals("")) {
			selectedIndex = 0;
		} else {
			for (int i = 0; i < items.length; i++) {
				if (name.equals(items[i])) {
					selectedIndex = i;
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	public class LibTextViewHolder {
		RelativeLayout layout;
		TextView label;

		public LibTextViewHolder(View v) {
			layout = (RelativeLayout) v.findViewById(R.id.layItem);
			label = (TextView) v.findViewById(R.id.grid_text);
		}
	}

	public LibTextAdapter(Context context, String[] resourceNames) {
		this.context = context;
		this.items = resourceNames;
	}


	public int getCount() {
		return items.length;
	}


	public Object getItem(int position) {
		return items[position];
	}


	public long getItemId(int position) {
		return 0;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every call; convertView is not reused.
		convertView = inflater.inflate(R.layout.libtext_grid_assets_main, null);

		LibTextViewHolder holder = new LibTextViewHolder(convertView);
		convertView.setTag(holder);

		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), items[position]);
		holder.label.setTypeface(typeFace);
		holder.label.setText("text");
		// The background is cleared first so only the matching row gets the highlight. A negative
		// selectedIndex highlights no row.
		holder.layout.setBackgroundColor(Color.TRANSPARENT);
		if (selectedIndex >= 0 && position == selectedIndex) {
			holder.layout.setBackgroundColor(Color.parseColor("#0d0f2a"));
		}
		return convertView;
	}

}
