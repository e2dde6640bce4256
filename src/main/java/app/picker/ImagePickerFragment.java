/*
 * Shows the device's images grouped by folder and lets the user pick one or several. onCreateView
 * inflates the layout and starts LoadImagesTask, which scans folders off the main thread and then
 * fills the folder list. Tapping a folder builds a GalleryAdapter for that folder's URIs and swaps
 * the list for the image grid. Tapping an image adds or removes it through the host activity,
 * which must be an ImagePickerActivity that also implements PickerCallback, because both casts
 * assume it. The adapters and host activity sit in static fields, so each load or folder tap
 * replaces the shared values.
 */
package app.picker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.torrolin.babypics.ImagePickerActivity;
import com.torrolin.babypics.R;

import adapters.FolderAdapter;
import adapters.GalleryAdapter;

import java.util.HashMap;
import java.util.List;

import callbacks.PickerCallback;
import media.MediaLoader;

public class ImagePickerFragment extends Fragment {
    public ImagePickerFragment() {
    }

    /**
     * Set by whichever onAttach overload runs; LoadImagesTask reads it on its background thread to
     * query media.
     */
    Context context;
    GridView imageGrid;
    ListView folderList;
    ProgressBar progressBar;


    /**
     * Static, so they outlive this instance; onPostExecute replaces the folder adapter and each
     * folder tap replaces the image adapter.
     */
    public static GalleryAdapter imageAdapter;
    public static FolderAdapter folderAdapter;
    public static ImagePickerActivity pickerActivity;
    PickerCallback pickerCallback;


    /**
     * Swaps the grid for the folder list; the views exist only after onCreateView, so calling this
     * earlier throws a NullPointerException.
     */
    public void showFolders() {

        imageGrid.setVisibility(View.GONE);
        folderList.setVisibility(View.VISIBLE);
    }

    /**
     * True only for GONE, so a folder list that is merely INVISIBLE counts as shown.
     */
    public boolean isFolderListHidden() {

        return View.GONE == (folderList.getVisibility());
    }


    /**
     * On newer platform levels this overload runs and, through super, the Activity one too; older
     * levels call only the Activity overload, so both store the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.picker_fragment_gallery,
                container, false);
        imageGrid = (GridView) rootView.findViewById(R.id.gallery_grid);
        folderList = (ListView) rootView.findViewById(R.id.folder_grid);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        // Results reach onPostExecute on the main thread after this method returns, so the views
        // bound above are already set.
        new LoadImagesTask().execute("");
        pickerActivity = (ImagePickerActivity) getActivity();
        // Throws ClassCastException if the host activity does not implement PickerCallback.
        pickerCallback = (PickerCallback) getActivity();


        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each folder item is that folder's URI list; taps can only happen once
                // onPostExecute has set an adapter.
                List<Uri> uriList = (List<Uri>) folderAdapter.getItem(position);

                imageAdapter = new GalleryAdapter(getActivity(), uriList);

                imageGrid.setAdapter(imageAdapter);
                imageGrid.setVisibility(View.VISIBLE);
                folderList.setVisibility(View.GONE);

            }
        });

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken from the adapter of the most recently tapped folder.
                Uri uri = imageAdapter.getItem(position);
                // Single selection: pick the image and finish right away
                if (ImagePickerActivity.selectionLimit == 1) {
                    // Single selection adds the image (it replaces any earlier pick) and then
                    // notifies the callback. Multi-select never calls the callback.
                    pickerActivity.addImage(uri);
                    pickerCallback.onSelectionChanged();
                } else {
                    // Multi-select toggles: an unselected image is added, a selected one removed.
                    if (!pickerActivity.isSelected(uri)) {
                        pickerActivity.addImage(uri);
                        imageAdapter.getItem(position);
                    } else {
                        pickerActivity.removeImage(uri);

                    }
                    // Redraws the grid so each cell reflects its new selection state.
                    imageAdapter.notifyDataSetChanged();
                }


            }
        });
        return rootView;
    }

    public class LoadImagesTask extends AsyncTask<String, Void, String> {
        /**
         * Filled on the background thread and read in onPostExecute; AsyncTask runs these in
         * order, so the main thread sees the finished map.
         */
        HashMap<String, List<Uri>> folders = new HashMap<String, List<Uri>>();

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            String[] imgExtensions = {"jpg", "png", "jpeg", "JPG", "PNG", "JPEG"};
            folders = MediaLoader.getImageFolders(context, imgExtensions, MediaLoader.SortOrder.DATE_DESC);
            // The returned string is unused; onPostExecute reads the folders field instead.
            return "yes";
        }


        @Override
        protected void onPostExecute(String result) {

            progressBar.setVisibility(View.GONE);
            // With no folders the spinner hides and the list keeps no adapter, so it stays empty.
            if (folders.size() == 0) {
                return;
            } else {
                folderAdapter = new FolderAdapter(getActivity(), folders);
                folderList.setAdapter(folderAdapter);
            }
        }
    }
}
