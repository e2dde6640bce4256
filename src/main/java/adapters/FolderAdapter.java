/*
 * Lists media folders as grid cells that show each folder's name and item count. The constructor
 * copies the map's keys into folderNames, and positions index that list. getItem and getView then
 * look each name up in the map to get its Uri list.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.styleable.FontUtils;
import com.torrolin.babypics.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

	HashMap<String, List<Uri>> folderMap;
	List<String> folderNames = null;
	private Activity activity;


	public class FolderViewHolder {
		ImageView thumbnail;
		TextView nameText;
		TextView countText;
	}

	public FolderAdapter(Activity activity,HashMap<String, List<Uri>> folderMap) {
		this.activity = activity;
		this.folderMap = folderMap;
		// The key list is a snapshot taken in HashMap iteration order, which is not sorted. Keys
		// added to the map later are not counted, but the Uri lists are read from the map at bind
		// time.
		folderNames = new ArrayList<String>(folderMap.keySet());
	}


	public int getCount() {
		return folderNames.size();
	}


	public Object getItem(int position) {
		return folderMap.get(folderNames.get(position));
	}


	public long getItemId(int position) {
		return 0;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		FolderViewHolder gridHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.folder_grid_item, parent,false);
			gridHolder = new FolderViewHolder();
			gridHolder.thumbnail = (ImageView) convertView.findViewById(R.id.grid_image);
			gridHolder.nameText = (TextView) convertView.findViewById(R.id.grid_text);
			gridHolder.countText = (TextView) convertView.findViewById(R.id.grid_text_count);
			convertView.setTag(gridHolder);
		} else {
			gridHolder = (FolderViewHolder) convertView.getTag();
		}
		String folderName = folderNames.get(position);
		gridHolder.nameText.setText(folderName);
		// The count is the size of the folder's Uri list, so a folder with 12 Uris shows "12".
		gridHolder.countText.setText(String.valueOf(folderMap.get(folderName).size()));

		// The typeface is fetched from FontUtils on every bind, once for each of the two text
		// views.
		gridHolder.nameText.setTypeface(FontUtils.loadArlFont(activity));
		gridHolder.countText.setTypeface(FontUtils.loadArlFont(activity));
		return convertView;
	}

}
