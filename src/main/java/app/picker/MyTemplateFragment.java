/*
 * Shows the design templates of one category in a grid and routes a tap to the next screen.
 * TemplatesLoadTask reads the category's rows from TemplateDatabase off the main thread, swaps
 * them into templates and rebuilds the grid adapter. A tap on a user template opens
 * CreatePictureActivity; a tap on a freedesign template, or on another category's template when
 * the app reports premium, runs ShapeLoadTask, which counts SHAPE components and opens
 * ImagePickerActivity. Otherwise PremiumActivity starts and onActivityResult resumes the same
 * template. Click handlers store templateId and selectedPosition in fields that the tasks, dialogs
 * and result handler read later.
 */
package app.picker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.CreatePictureActivity;
import com.torrolin.babypics.ImagePickerActivity;
import com.torrolin.babypics.PremiumActivity;
import com.torrolin.babypics.R;
import com.torrolin.babypics.TemplateDatabase;

import java.io.File;
import java.util.ArrayList;

import adapters.TemplateAdapter;
import editor.OverlayLayer;
import app.styleable.FontUtils;
import utils.DisplayUtils;

public class MyTemplateFragment extends android.app.Fragment {

    /**
     * Replaced wholesale by each TemplatesLoadTask run; grid positions index into it, and the
     * click handlers and dialogs look items up by position.
     */
    private ArrayList<OverlayLayer> templates = new ArrayList<>();
    ArrayList<Uri> selectedUris= new ArrayList<>();
    /**
     * Id of the last template tapped or long-pressed; onActivityResult reuses it to open that
     * template after the premium screen returns.
     */
    int templateId;
    String categoryName;

    private GridView gridView;
    private TemplateAdapter adapter;

    ProgressBar progressBar;
    private Animation slideUpAnimation;
    private Animation scaleAnimation;
    RelativeLayout dialogLayout;
    TextView emptyText;
    float itemWidth, itemHeight;
    /**
     * Grid position of the last tapped template, passed on as positionTemp to the next screen.
     */
    private int selectedPosition = 0;

    /**
     * Stays null when the hosting application is not a BabyPicApplication, in which case every
     * category except userTemplate and freedesign is treated as locked.
     */
    private BabyPicApplication app = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // back from the premium screen
        if (requestCode == 1111) {
            // The result code is not looked at; only the app's premium state on return decides
            // whether the template opens.
            if (app != null) {
                if (app.isPremium()) {
                    if (templates.size() != 0) {

                        // A new adapter over the current list redraws the grid under the changed
                        // premium state.
                        adapter = new TemplateAdapter(getActivity(), templates, (int) itemWidth, "show_lock", categoryName, app);
                        gridView.setAdapter(adapter);
                    }
                    // Opens the template whose id the tap or long press stored before starting
                    // PremiumActivity.
                    new ShapeLoadTask(templateId).execute("");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_template, container, false);
        // The fragment must be created with arguments holding categoryName, as every later branch
        // calls equals on it.
        categoryName = getArguments().getString("categoryName");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Half of the screen width left after 15 dp; with a 1080-pixel-wide screen where 15 dp
        // come to 45 pixels, (1080 - 45) / 2 gives 517 after the int cast passed to the adapter.
        itemWidth = (displaymetrics.widthPixels-DisplayUtils.dpToPx(getActivity(),15.0F))/2;
        itemHeight = displaymetrics.heightPixels/2;

        if (getActivity() != null) {
            if (getActivity().getApplication() instanceof BabyPicApplication) {
                app = (BabyPicApplication) getActivity().getApplication();
            }
        }

        gridView = view.findViewById(R.id.gridview);

        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        dialogLayout = view.findViewById(R.id.lay_dialog);
        emptyText = view.findViewById(R.id.txt_dialog);


        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_anim1);

        mTypeface = FontUtils.getRegularTypeface(getActivity());
        emptyText.setTypeface(mTypeface);

        // Loads the grid each time the view is created, so a new view for this fragment picks up
        // saved or deleted designs.
        new TemplatesLoadTask().execute("");

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                OverlayLayer overlayLayer = templates.get(position);
                templateId = overlayLayer.getTemplateId();
                selectedPosition = position;

                // User templates open the editor straight away, freedesign templates are open to
                // everyone, and the rest need premium.
                if (!categoryName.equals("userTemplate")) {
                    if (categoryName.equals("freedesign")) {
                        new ShapeLoadTask(templateId).execute("");
                    } else {
                        if(app!=null && app.isPremium()){
                            new ShapeLoadTask(templateId).execute("");
                        }else {
                            Intent in = new Intent(getActivity(), PremiumActivity.class);
                            in.putExtra("showRewardVideoDialog",false);
                            // Request code 1111 is matched in onActivityResult, which then opens
                            // this templateId if premium became active.
                            startActivityForResult(in,1111);
                        }
                    }
                }
                else
                    openCreatePictureActivity();
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                // A long press offers open and delete only for user templates; for other
                // categories it sends a non-premium user to PremiumActivity and does nothing for a
                // premium one.
                if (categoryName.equals("userTemplate"))
                    showOptionsDialog(position);
                else{
                    if (app == null || !app.isPremium()) {
                        templateId = templates.get(position).getTemplateId();
                        selectedPosition = position;
                        Intent in=new Intent(getActivity(),PremiumActivity.class);
                        in.putExtra("showRewardVideoDialog", false);
                        startActivityForResult(in, 1111);
                    }
                }
                // Returning true consumes the long press so no item click fires after it.
                return true;
            }
        });

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Returns false for every key, so key events such as Back keep their default handling.
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        return view;
    }

    /**
     * Replaces templates with the rows for the current category. An unknown category leaves the
     * list empty, since a new list replaces the old one first.
     */
    public class TemplatesLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            // If the activity is gone, templates is not replaced and the grid is rebuilt from the
            // previous list.
            if (getActivity() != null) {
                // A NullPointerException anywhere in the load is swallowed, and onPostExecute
                // still builds the grid from whatever templates then holds.
                try {
                    templates = new ArrayList<>();
                    TemplateDatabase db = TemplateDatabase.getInstance(getActivity());

                    // Each category argument maps to one stored category key; the argument
                    // spelling announcment is matched as written.
                    if (categoryName.equals("userTemplate"))
                        templates = db.getTemplatesByCategory("USER");
                    else if (categoryName.equals("freedesign")) {
                        templates = db.getTemplatesByCategory("FREEDESIGN");
                    }
                    else if (categoryName.equals("birthday")) {
                        templates = db.getTemplatesByCategory("BIRTHDAY");} else if (categoryName.equals("shower")) {
                        templates = db.getTemplatesByCategory("SHOWER");} else if (categoryName.equals("announcment")) {
                        templates = db.getTemplatesByCategory("ANNOUNCEMENT");} else if (categoryName.equals("first")) {
                        templates = db.getTemplatesByCategory("FIRST"); }
                    else if (categoryName.equals("activity")) {
                        templates = db.getTemplatesByCategory("ACTIVITY");
                    }
                    Log.e("size is1", "" + templates.size());

                    db.close();
                } catch (NullPointerException e) {
                }
            }

            return "yes";
        }

        @Override
        protected void onPostExecute(String aVoid) {
            progressBar.setVisibility(View.GONE);
            // Runs on the main thread, so the adapter and views are touched only here, after the
            // background load has finished.
            adapter = new TemplateAdapter(getActivity(), templates, (int) itemWidth, "show_lock", categoryName, app);
            gridView.setAdapter(adapter);
            // Only the user-template page shows the hint panel: no designs shows the empty
            // message, one to four designs (for example 3) show the usage instruction, and five or
            // more hide a visible panel with the scale animation.
            if (categoryName.equals("userTemplate")) {
                if (templates.size() == 0) {
                    if (emptyText != null) {
                        emptyText.setText(getActivity().getResources().getString(R.string.NoDesigns));
                        dialogLayout.setVisibility(View.VISIBLE);
                        dialogLayout.startAnimation(slideUpAnimation);
                    }
                } else if (templates.size() <= 4) {
                    if (emptyText != null) {
                        emptyText.setText(getActivity().getResources().getString(R.string.DesignOptionsInstruction));
                        dialogLayout.setVisibility(View.VISIBLE);
                        dialogLayout.startAnimation(slideUpAnimation);
                    }
                } else {
                    if (dialogLayout.getVisibility() == View.VISIBLE) {
                        dialogLayout.startAnimation(scaleAnimation);
                        dialogLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    public class ShapeLoadTask extends AsyncTask<String, Void, String> {

        int maxImages;
        /**
         * The task keeps its own copy of the id, so a later tap that changes the fragment's
         * templateId does not change which template it opens; positionTemp, though, reads
         * selectedPosition when the task finishes.
         */
        int templateId;
        private ProgressDialog dialog_progress;

        public ShapeLoadTask(int id) {
            templateId = id;
        }

        @Override
        protected String doInBackground(String... strings) {
            if (getActivity() != null) {
                TemplateDatabase db = TemplateDatabase.getInstance(getActivity());
                // The number of SHAPE components becomes the picker's image limit; if the activity
                // is gone, maxImages stays 0 and nothing opens.
                maxImages = db.getComponentCount(templateId, "SHAPE");
                db.close();
            }
            return "yes";
        }

        @Override
        protected void onPostExecute(String aVoid) {
            // The dialog was created in onPreExecute, which runs before doInBackground, so it is
            // set by the time this runs.
            dialog_progress.dismiss();
            // only templates with photo slots open the picker
            if (maxImages != 0) {
                Intent i = new Intent(getActivity(), ImagePickerActivity.class);
                i.putExtra("max", maxImages);
                i.putExtra("handleButton", "yes");
                i.putExtra("categoryName", categoryName);
                i.putExtra("template_id", templateId);
                i.putExtra("ratio", "3:4");
                i.putExtra("positionTemp", selectedPosition);
                startActivity(i);
            }
        }

        @Override
        protected void onPreExecute() {
            dialog_progress = new ProgressDialog(getActivity());
            dialog_progress.setMessage(getActivity().getResources().getString(R.string.plzwait));
            // Not cancelable, so the user waits on this dialog until onPostExecute dismisses it.
            dialog_progress.setCancelable(false);
            dialog_progress.show();
        }
    }


    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown; mTypeface is fetched again in onCreateView before a
        // recreated view uses it.
        FontUtils.release();
    }
    Typeface mTypeface;
    private void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.error_dialog);
        TextView txt = dialog.findViewById(R.id.header_text);
        txt.setText(getResources().getString(R.string.delete));
        TextView msg = dialog.findViewById(R.id.msg);
        msg.setText(getResources().getString(R.string.delete_confirm));
        // The layout's ok button serves as No and only cancels; the continue button serves as Yes.
        Button noButton = dialog.findViewById(R.id.btn_ok);
        noButton.setText(getResources().getString(R.string.no));
        noButton.setTypeface(mTypeface);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        Button yesButton = dialog.findViewById(R.id.btn_conti);
        yesButton.setText(getResources().getString(R.string.yes));
        yesButton.setTypeface(mTypeface);
        yesButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (getActivity() != null) {
                    OverlayLayer overlayLayer = templates.get(position);
                    TemplateDatabase db = TemplateDatabase.getInstance(getActivity());
                    // The image paths are read before the row is deleted, while the template id
                    // still refers to it.
                    ArrayList<String> templateUris = db.getTemplateImagePaths(overlayLayer.getTemplateId());
                    boolean isDeleted = db.deleteTemplate(overlayLayer.getTemplateId());
                    db.close();

                    // Files are removed only after the database delete succeeds; on failure
                    // nothing is removed and a toast reports the error.
                    if (isDeleted) {
                        deleteFile(Uri.parse(overlayLayer.getImageSource()));
                        // The reload starts before the file loop; it reads only the database, so
                        // the remaining file deletions do not affect it.
                        new TemplatesLoadTask().execute("");

                        for (int i = 0; i < templateUris.size(); i++) {
                            deleteFile(Uri.parse(templateUris.get(i)));
                        }


                        // Only a USER_IMAGE background value is parsed as a file URI and removed;
                        // other background types are left untouched.
                        if (overlayLayer.getBackgroundType().equals("USER_IMAGE")) {
                            deleteFile(Uri.parse(overlayLayer.getBackgroundValue()));
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        }
        dialog.show();
    }

    // deletes the file and lets the media scanner know it is gone
    private boolean deleteFile(Uri uri) {
        // Works for URIs whose path names a local file; the broadcast is sent even when delete
        // returns false, and nothing happens if the file does not exist.
        File file = new File(uri.getPath());
        if (file.exists()) {
            boolean deleted = file.delete();
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return deleted;
        }
        return false;
    }

    private void openCreatePictureActivity() {

        Intent i = new Intent(getActivity(), CreatePictureActivity.class);
        i.putParcelableArrayListExtra("arrayListUri", selectedUris);
        i.putExtra("categoryName", categoryName);
        i.putExtra("template_id", templateId);
        i.putExtra("ratio", "3:4");
        i.putExtra("positionTemp", selectedPosition);
        // Started from the activity, so the 1124 result goes to the activity's onActivityResult
        // rather than this fragment's.
        getActivity().startActivityForResult(i, 1124);
    }

    private void showOptionsDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);

        TextView open = (TextView) dialog.findViewById(R.id.open);
        open.setTypeface(mTypeface);
        open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the long-pressed position directly rather than selectedPosition, and
                // updates templateId before starting the editor.
                OverlayLayer overlayLayer = templates.get(position);
                templateId = overlayLayer.getTemplateId();
                Intent i = new Intent(getActivity(), CreatePictureActivity.class);
                i.putParcelableArrayListExtra("arrayListUri", selectedUris);
                i.putExtra("categoryName", categoryName);
                i.putExtra("template_id", templateId);
                i.putExtra("ratio", "3:4");
                i.putExtra("positionTemp", position);
                getActivity().startActivityForResult(i, 1124);
                dialog.dismiss();
            }
        });

        TextView delete = (TextView) dialog.findViewById(R.id.delete);
        delete.setTypeface(mTypeface);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The options dialog is closed before the delete confirmation opens, so only one
                // dialog is on screen.
                showDeleteDialog(position);
            }
        });

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        cancel.setTypeface(mTypeface);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }
}
