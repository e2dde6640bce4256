/*
 * Base of the editor's single-image tools. onCreate takes PhotoEditor.editedBitmap as original and
 * shows it, then calls the subclass's layoutId and setupControls hooks. It wires Back to discard
 * the tool's work and Done to store the field bitmap back into PhotoEditor.editedBitmap.
 * Subclasses build their previews from original into bitmap and show them in imageView. A banner
 * is loaded into ad_container on each resume when the application is a BabyPicApplication.
 */
package com.torrolin.babypics.edit_image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.styleable.FontUtils;
import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.R;

/**
 * A photo tool of PhotoEditor: it shows an edited copy of PhotoEditor.editedBitmap, Done writes the copy
 * back and Back discards it.
 */
abstract class ToolActivity extends Activity {

	/**
	 * Bound in onCreate before setupControls runs, so subclasses can use it from there on.
	 */
	ImageView imageView;
	/** The image as it came in; every preview is made from it. */
	Bitmap original;
	/** The edited copy that Done hands back. */
	Bitmap bitmap;

	/**
	 * Stays null when the application is not a BabyPicApplication. onResume then skips the banner.
	 */
	private BabyPicApplication app = null;

	/** The tool's layout, with image, footer, headertext, btn_bck, done and ad_container. */
	abstract int layoutId();

	/** Binds the tool's own controls once the image is shown. */
	abstract void setupControls();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why the layout is set
		// only after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(layoutId());
		if (getApplication() instanceof BabyPicApplication) {
			app = (BabyPicApplication) getApplication();
		}
		imageView = findViewById(R.id.image);
		findViewById(R.id.footer).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up));

		// original and bitmap start out as the same object. Pressing Done before any edit writes
		// the unchanged image back.
		original = PhotoEditor.editedBitmap;
		bitmap = original;
		// With no image the tool closes before setupControls, so subclasses may take original as
		// non-null.
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_NotImage), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);
		((TextView) findViewById(R.id.headertext)).setTypeface(FontUtils.getBoldTypeface(this));
		// Runs after the image is shown, so a subclass that redraws at setup finds imageView
		// already bound.
		setupControls();

		findViewById(R.id.btn_bck).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.done).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hands over whatever bitmap last held. Back skips this step, so editedBitmap
				// keeps the image the tool started with.
				PhotoEditor.editedBitmap = bitmap;
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (app != null) {
			// Runs on every resume, not only the first, so the banner is loaded again after the
			// activity returns to the front.
			app.adManager.loadBanner(findViewById(R.id.ad_container));
		}
	}
}
