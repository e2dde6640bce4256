/*
 * Runs photo selection. It obtains the read permission before adding ImagePickerFragment, keeps
 * the chosen URIs in one list shown in a horizontal strip, and enforces the limit read from the
 * "max" extra. addImage and removeImage change that list, and done forwards a copy under
 * "arrayListUri" to the next screen. Back first returns from an open folder to the folder list
 * before leaving the screen.
 */
package com.torrolin.babypics;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapters.SelectedPhotosAdapter;
import app.picker.ImagePickerFragment;
import callbacks.PickerCallback;

/**
 * Picks photos from the device's folders, up to the "max" extra. With a template ("template_id")
 * the photos go to CreatePictureActivity with the extras received; without one, to
 * SelectDesignActivity, which offers the designs with as many photo slots.
 */
public class ImagePickerActivity extends Activity implements PickerCallback {
    /** The most photos one selection may hold; 1 picks with one tap. */
    public static int selectionLimit;
    /** The limit when no template sets one. */
    static final int FREE_PICK_LIMIT = 6;

    /**
     * The one list the strip adapter shows. addImage and removeImage change it in place and then
     * notify.
     */
    private final ArrayList<Uri> selected = new ArrayList<>();
    private SelectedPhotosAdapter selectedAdapter;
    private ImagePickerFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        // Static, so the limit read here holds for the whole process until another picker starts.
        // Without a "max" extra it is 6.
        selectionLimit = getIntent().getIntExtra("max", FREE_PICK_LIMIT);

        selectedAdapter = new SelectedPhotosAdapter(this);
        selectedAdapter.setItems(selected);
        RecyclerView strip = findViewById(R.id.selected_photos);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(selectedAdapter);

        findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });

        // the fragment loads the folders at once, so it comes after the read permission
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // API level 33 and later ask for READ_MEDIA_IMAGES, earlier levels for
        // READ_EXTERNAL_STORAGE.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            addPicker();
        } else {
            // Uses request code 1. The answer arrives in onRequestPermissionsResult, which does
            // not check the code.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read. An empty result, as when the dialog is dismissed, counts
        // as a denial and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addPicker();
        } else {
            Toast.makeText(this, R.string.pick_no_permission, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void addPicker() {
        fragment = new ImagePickerFragment();
        // replace drops any earlier picker fragment in the container, so a repeated grant does not
        // stack two pickers.
        getFragmentManager().beginTransaction().replace(R.id.picker_container, fragment).commit();
    }

    public boolean isSelected(Uri uri) {
        return selected.contains(uri);
    }

    /** Adds the photo unless it is already picked or the selection is full; a single pick replaces the one before. */
    public void addImage(Uri uri) {
        // Clearing comes before the duplicate check, so with a limit of 1, tapping the same photo
        // again still leaves just that photo.
        if (selectionLimit == 1) selected.clear();
        if (selected.contains(uri)) return;
        // Example: with a limit of 6 and six photos already picked, a seventh is refused with a
        // toast that names the limit.
        if (selected.size() >= selectionLimit) {
            Toast.makeText(this, getString(R.string.pick_limit, selectionLimit), Toast.LENGTH_SHORT).show();
            return;
        }
        selected.add(uri);
        selectedAdapter.notifyDataSetChanged();
    }

    public void removeImage(Uri uri) {
        selected.remove(uri);
        selectedAdapter.notifyDataSetChanged();
        // imageAdapter is static on the fragment and null until the fragment creates it.
        // Refreshing it clears the removed photo's mark in the grid.
        if (ImagePickerFragment.imageAdapter != null) ImagePickerFragment.imageAdapter.notifyDataSetChanged();
    }

    /** A single pick goes on at once. */
    @Override
    public void onSelectionChanged() {
        done();
    }

    private void done() {
        // Nothing is picked: the user stays on this screen and sees a toast.
        if (selected.isEmpty()) {
            Toast.makeText(this, R.string.pick_none, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        if (getIntent().hasExtra("template_id")) {
            intent = new Intent(this, CreatePictureActivity.class);
            // categoryName, template_id, ratio and positionTemp, as received
            intent.putExtras(getIntent());
        } else {
            intent = new Intent(this, SelectDesignActivity.class);
        }
        // A copy is sent, so later changes to selected on this screen do not alter the extra.
        intent.putParcelableArrayListExtra("arrayListUri", new ArrayList<>(selected));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // A hidden folder list means a folder's photos are open, so back returns to the folders
        // instead of leaving.
        if (fragment != null && fragment.isFolderListHidden()) {
            fragment.showFolders();
        } else {
            super.onBackPressed();
        }
    }
}
