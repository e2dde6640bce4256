/*
 * Shows a grid of shape templates that suit the number of images passed in, and opens the picture
 * editor for the tapped template. onCreate reads the image URI list from the intent and loads the
 * matching templates from the template database. It gives them, with a computed column width, to
 * the grid adapter. The item click listener then forwards the same URI list, the tapped position
 * and that template's id to the editor. onResume loads a banner when the application object is the
 * app's own type, and onDestroy empties Glide's caches and the held lists.
 */
package com.torrolin.babypics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import adapters.TemplateAdapter;

import com.bumptech.glide.Glide;

import app.styleable.FontUtils;

import java.util.ArrayList;

import editor.OverlayLayer;

import utils.DisplayUtils;

public class SelectDesignActivity extends Activity {
    private Typeface headerTypeface, emptyTypeface;
    private GridView gridView;
    private ArrayList<OverlayLayer> designs = new ArrayList<>();
    private TemplateAdapter adapter;
    int columnWidth;
    ArrayList<Uri> imageUris = new ArrayList<>();
    private BabyPicApplication app = null;

    /**
     * Starts the editor with the chosen template and passes the URI list on as received; the ratio
     * is always fixed at 3:4 here.
     */
    private void openCreatePicture(int positionTemp, int templateId) {
        Intent intent = new Intent(SelectDesignActivity.this, CreatePictureActivity.class);
        intent.putParcelableArrayListExtra("arrayListUri", imageUris);
        intent.putExtra("categoryName", "selectTemplate");
        intent.putExtra("template_id", templateId);
        intent.putExtra("ratio", "3:4");
        intent.putExtra("positionTemp", positionTemp);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_design);

        headerTypeface = FontUtils.getBoldTypeface(this);
        emptyTypeface = FontUtils.getRegularTypeface(this);

        TextView titleText = findViewById(R.id.headertext);
        titleText.setTypeface(headerTypeface);

        // app stays null under any other application type; onResume checks for that, and the
        // adapter receives the null as is.
        if (getApplication() instanceof BabyPicApplication) {
            app = (BabyPicApplication) getApplication();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getParcelableArrayList can yield null, which the check below allows for; in that
            // case designs keeps its empty initial list.
            imageUris = extras.getParcelableArrayList("arrayListUri");
            if (imageUris != null && imageUris.size() != 0) {
                TemplateDatabase database = TemplateDatabase.getInstance(this);
                // Loads "SHAPE" templates and passes the image count as the second argument, so
                // the result depends on how many images arrived.
                designs = database.loadTemplates("SHAPE", imageUris.size());
                database.close();
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Column width is the screen width less 15dp in pixels, e.g. if 15dp converts to 45 px on
        // a 1080 px wide screen, columns are 1035 px.
        columnWidth = dm.widthPixels - DisplayUtils.dpToPx(this, 15.0F);

        // An empty list shows the no-design message, whether it comes from missing extras, no URIs
        // or no matching templates; the grid still gets an adapter over the empty list.
        if (designs.size() == 0) {
            TextView no_design = findViewById(R.id.no_design);
            no_design.setVisibility(View.VISIBLE);
            no_design.setTypeface(emptyTypeface);
        }

        gridView = findViewById(R.id.gridview);
        adapter = new TemplateAdapter(this, designs, columnWidth, "hide_lock", "", app);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes designs directly, the same list the adapter was built from.
                openCreatePicture(position, designs.get(position).getTemplateId());
            }
        });
        ImageButton backButton = this.findViewById(R.id.btn_bck);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide requires clearDiskCache off the main thread, so it runs on a new thread, while
        // clearMemory below must run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(SelectDesignActivity.this).clearDiskCache();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        Glide.get(this).clearMemory();
        gridView = null;
        // Clearing designs also empties the list the adapter was given, since both hold the same
        // reference.
        designs.clear();
        adapter = null;
        if (imageUris != null) imageUris.clear();
        FontUtils.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (app != null) app.adManager.loadBanner(findViewById(R.id.ad_container));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
