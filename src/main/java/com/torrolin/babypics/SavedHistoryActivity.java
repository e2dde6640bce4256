/*
 * Lists saved pictures from the "Baby Pics" collection, newest first, in a grid. A tap opens
 * ShareActivity for that picture after an interstitial, and a long press offers open, delete or
 * cancel. loadPictures fills pictureUris on a worker thread behind a blocking progress dialog. The
 * dialog's dismiss listener builds the adapter only after the list has been assigned.
 * selectedPosition is shared state: taps and long presses set it, and onAdClosed, the delete
 * option and deleteCallback read it. The callback removes that index once MediaUtils reports
 * success. onDestroy clears Glide caches and drops view references so a late dismiss does nothing.
 */
package com.torrolin.babypics;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.styleable.FontUtils;
import listeners.ColorListener;
import u0.MediaUtils;
import utils.DisplayUtils;

/**
 * Implements ColorListener so the activity can serve as the interstitial callback, and onAdClosed
 * continues the open action.
 */
public class SavedHistoryActivity extends Activity implements ColorListener {
    TextView titleView, noImageView;
    Context context;
    RelativeLayout emptyLayout;
    GridView gridView;
    ThumbnailAdapter adapter;
    int thumbnailWidth;
    /**
     * Both lower- and upper-case spellings are passed to MediaUtils.getImages as the accepted
     * extensions.
     */
    String[] imageExtensions = {"jpg", "png", "jpeg", "JPG", "PNG", "JPEG"};
    static int lastPosition;
    private List<Uri> pictureUris;
    private Typeface titleFont, bodyFont;
    private BabyPicApplication app = null;
    /**
     * -1 means nothing is selected, and onAdClosed opens nothing in that state.
     */
    public int selectedPosition = -1;
    /**
     * Created in onCreate and handed to MediaUtils.deleteImage, which reports the outcome of each
     * delete through it.
     */
    private v0.DeleteListener deleteCallback;


    private void loadPictures() {
        // Not cancelable, so the grid cannot be touched while the list is still unassigned.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                pictureUris = MediaUtils.getImages(SavedHistoryActivity.this, "Baby Pics", imageExtensions, MediaUtils.SortOrder.DATE_DESC);
                // Dismissing from the worker thread hands control back to the main thread, where
                // the dismiss listener runs.
                progressDialog.dismiss();
            }
        });
        t.start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // onDestroy has dropped the views when the screen closed (or turned) while loading.
                if (gridView == null) return;
                adapter = new ThumbnailAdapter(SavedHistoryActivity.this);
                gridView.setAdapter(adapter);
                // An empty result shows the "no image" layout, and any other result hides it.
                if (pictureUris.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Confirming calls MediaUtils.deleteImage, whose success callback removes the entry at
     * selectedPosition. That only stays correct while selectedPosition still points at this uri.
     */
    private void confirmDelete(final Uri uri) {
        final Dialog dialog = new Dialog(SavedHistoryActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.error_dialog);

        TextView headerText = dialog.findViewById(R.id.header_text);
        headerText.setText(getResources().getString(R.string.delete));

        TextView msgText = dialog.findViewById(R.id.msg);
        msgText.setText(getResources().getString(R.string.delete_confirm));

        Button btn_no = dialog.findViewById(R.id.btn_ok);
        btn_no.setText(getResources().getString(R.string.no));
        btn_no.setTypeface(bodyFont);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btn_yes = dialog.findViewById(R.id.btn_conti);
        btn_yes.setText(getResources().getString(R.string.yes));
        btn_yes.setTypeface(bodyFont);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaUtils.deleteImage(SavedHistoryActivity.this, uri, deleteCallback);
                dialog.dismiss();
            }
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        }
        dialog.show();
    }

    private void showOptionsDialog(final int position, View v) {
        // Records the long-pressed item so the open and delete buttons act on it rather than on an
        // earlier tap.
        selectedPosition = position;

        final Dialog dialog = new Dialog(SavedHistoryActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);

        TextView open = dialog.findViewById(R.id.open);
        open.setTypeface(bodyFont);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same path as a plain tap: interstitial first, or a direct onAdClosed
                // when there is no application to show ads.
                if (app != null)
                    app.adManager.showInterstitial(SavedHistoryActivity.this, SavedHistoryActivity.this);
                else onAdClosed();
                dialog.dismiss();
            }
        });

        TextView delete = dialog.findViewById(R.id.delete);
        delete.setTypeface(bodyFont);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The URI is looked up at click time from selectedPosition, the index set when
                // this dialog opened.
                confirmDelete(pictureUris.get(selectedPosition));
            }
        });


        TextView cancel = dialog.findViewById(R.id.cancel);
        cancel.setTypeface(bodyFont);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    @Override
    public void onAdClosed() {
        // Guards against the callback arriving with no picture selected.
        if (selectedPosition != -1) {
            gotoShareActivity();
        }
    }

    private void gotoShareActivity() {
        Intent shareIntent = new Intent(this, ShareActivity.class);
        // The chosen picture's URI is the intent data, and "from" tells ShareActivity that the
        // request came from this gallery.
        shareIntent.setData(pictureUris.get(selectedPosition));
        shareIntent.putExtra("from", "Gallery");
        startActivity(shareIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to MediaUtils regardless of request code.
        MediaUtils.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_saved_history);

        if (getApplication() instanceof BabyPicApplication)
            app = (BabyPicApplication) getApplication();

        titleFont = FontUtils.getBoldTypeface(this);
        bodyFont = FontUtils.getRegularTypeface(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Full screen width minus a 15dp margin. For example, a 1080px-wide screen where
        // dpToPx(15) returns 45 gives 1035.
        thumbnailWidth = displaymetrics.widthPixels - DisplayUtils.dpToPx(this, 15);

        noImageView = findViewById(R.id.no_image);
        emptyLayout = findViewById(R.id.rel_text);
        noImageView.setTypeface(bodyFont);

        TextView title = findViewById(R.id.SavedPictures);
        title.setTypeface(titleFont);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView = findViewById(R.id.gridView);
        // Loading starts before the grid listeners are set, which is harmless because the grid has
        // no adapter until loading finishes.
        loadPictures();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The tapped index is stored before the ad so onAdClosed knows which picture to
                // open.
                selectedPosition = position;

                if (app != null)
                    app.adManager.showInterstitial(SavedHistoryActivity.this, SavedHistoryActivity.this);
                else onAdClosed();
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showOptionsDialog(position, view);
                // Returning true consumes the long press so a normal item click does not also
                // fire.
                return true;
            }
        });

        deleteCallback = new v0.DeleteListener() {
            @Override
            public void onDeleted() {
                // Removes by index, so the list and the grid must still be in the same order as
                // when the item was chosen.
                pictureUris.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                if (pictureUris.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDeleteFailed(String msg) {
                Toast.makeText(SavedHistoryActivity.this, getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Static, so it is shared by every instance of this activity and outlives each one until
     * onDestroy clears it.
     */
    static ArrayList<String> cachedPaths = new ArrayList<String>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The disk cache is cleared on a worker thread, the memory cache on the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(SavedHistoryActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // Glide requires clearMemory on the main thread and clearDiskCache off it, which is
            // why the two calls are split this way.
            Glide.get(this).clearMemory();
            cachedPaths.clear();
            titleView = null;
            noImageView = null;
            context = null;
            emptyLayout = null;
            // Nulling gridView is what the loading dialog's dismiss listener checks before
            // touching views.
            gridView = null;
            adapter = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try so fonts are released even if cache clearing throws.
        FontUtils.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested on every resume, not only on first creation.
        if (app != null)
            app.adManager.loadBanner(findViewById(R.id.ad_container));
    }

    /**
     * Reads the outer activity's pictureUris and thumbnailWidth directly, so changes to the list
     * show up after notifyDataSetChanged.
     */
    class ThumbnailAdapter extends BaseAdapter {
        LayoutInflater inflater;

        class ViewHolder {
            RelativeLayout imageLayout;
            ImageView thumbnail;
        }

        Context context;

        public ThumbnailAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The cell count follows the list's size, so removing an item and notifying shrinks
            // the grid by one.
            return pictureUris.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the URI.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            lastPosition = position;
            ViewHolder holder;
            View vi = convertView;

            // Reuses a recycled cell and its ViewHolder when one is offered, and otherwise
            // inflates a new cell and attaches a holder.
            if (vi == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.picker_default_thumbnail, null);
                holder.imageLayout = vi.findViewById(R.id.lay_image);
                holder.thumbnail = vi.findViewById(R.id.thumbnail_image);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // The cell height is half of thumbnailWidth, for example 1035 / 2 = 517 with integer
            // division, and it is reset on every reuse.
            holder.imageLayout.getLayoutParams().height = thumbnailWidth / 2;

            // The image view's id is overwritten with the position each time the cell is bound.
            holder.thumbnail.setId(position);

            // Loads the URI as a string and shows no_image when loading fails.
            Glide
                    .with(context)
                    .load(pictureUris.get(position).toString())
                    .error(R.drawable.no_image)
                    .into(holder.thumbnail);
            return vi;

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, like the back button in the header.
        finish();
    }
}
