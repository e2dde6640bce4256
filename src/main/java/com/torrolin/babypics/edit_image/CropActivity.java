/*
 * Crops a bitmap on a full-screen screen in one of two modes, chosen by the boolean "forRatioCrop"
 * intent extra. In ratio mode the image comes from CreatePictureActivity.extraBitmapA and the crop
 * frame is locked to the "W:H" ratio in the "ratio" extra, with the preset footer hidden.
 * Otherwise the footer of preset ratio buttons slides up and the image comes from
 * PhotoEditor.editedBitmap. The bitmap travels only through those static fields, so the caller
 * must set the right one before starting this activity. Done writes the crop back to the same
 * field and returns RESULT_OK with an empty intent.
 */
package com.torrolin.babypics.edit_image;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.styleable.FontUtils;

import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.CreatePictureActivity;
import com.torrolin.babypics.R;
import com.edmodo.cropper.CropImageView;

import utils.BitmapHelper;
import utils.DisplayUtils;

public class CropActivity extends Activity {

	CropImageView cropImageView;
	RelativeLayout headerLayout, contentLayout, footerLayout;
	SharedPreferences  preferences;
	Button doneButton, customButton, squareButton, ratio1Button, ratio2Button, ratio3Button, ratio4Button, ratio5Button,
			ratio6Button, ratio7Button, ratio8Button, ratio9Button, ratio10Button, ratio11Button, ratio12Button,
			ratio13Button, ratio14Button, ratio15Button;
	Bitmap bitmap;
	/**
	 * Default frame ratio of 3 wide by 4 high, kept in ratio mode when the "ratio" extra is an
	 * empty string.
	 */
	int aspectWidth = 3;
	int aspectHeight = 4;
	/**
	 * Pixel bounds used only to decide whether a small image is enlarged before cropping. The
	 * height has 100 dp taken off the display height.
	 */
	float screenWidth, screenHeight;
	TextView headerText;
	Typeface headerTypeface;
	Typeface buttonTypeface;
	Animation slideUpAnimation, slideDownAnimation;
	/**
	 * Chooses both the static field the bitmap is read from and the one the cropped result is
	 * written back to.
	 */
	private boolean forRatioCrop = false;
	/**
	 * Stays null when the application object is not a BabyPicApplication, and then onResume loads
	 * no banner.
	 */
	private BabyPicApplication application = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_crop);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		if (getApplication() instanceof BabyPicApplication)
			this.application = (BabyPicApplication) getApplication();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels
				- DisplayUtils.dpToPx(this, 100.0F);

		headerLayout = findViewById(R.id.header);
		contentLayout = findViewById(R.id.rel);
		footerLayout = findViewById(R.id.footer);
		// Hidden by default so that ratio mode never shows the presets; only the free-mode branch
		// below makes it visible.
		footerLayout.setVisibility(View.GONE);

		cropImageView = findViewById(R.id.cropimage);
		doneButton = findViewById(R.id.done);
		customButton = findViewById(R.id.cutom);
		squareButton = findViewById(R.id.square);
		ratio1Button = findViewById(R.id.ratio1);
		ratio2Button = findViewById(R.id.ratio2);
		ratio3Button = findViewById(R.id.ratio3);
		ratio4Button = findViewById(R.id.ratio4);
		ratio5Button = findViewById(R.id.ratio5);
		ratio6Button = findViewById(R.id.ratio6);
		ratio7Button = findViewById(R.id.ratio7);
		ratio8Button = findViewById(R.id.ratio8);
		ratio9Button = findViewById(R.id.ratio9);
		ratio10Button = findViewById(R.id.ratio10);
		ratio11Button = findViewById(R.id.ratio11);
		ratio12Button = findViewById(R.id.ratio12);
		ratio13Button = findViewById(R.id.ratio13);
		ratio14Button = findViewById(R.id.ratio14);
		ratio15Button = findViewById(R.id.ratio15);

		headerText = findViewById(R.id.headertext);

		slideUpAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bottom_up);

		slideDownAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bottom_down);

		headerTypeface = FontUtils.getBoldTypeface(this);
		buttonTypeface = FontUtils.getRegularTypeface(this);
		
		headerText.setTypeface(headerTypeface);
		customButton.setTypeface(buttonTypeface);
		squareButton.setTypeface(buttonTypeface);

		Intent intent = getIntent();
		DisplayUtils.dpToPx(this, 102.0F);
		forRatioCrop = intent.getBooleanExtra("forRatioCrop", false);
		if (forRatioCrop) {
			// Expects integers around a colon. For example "16:9" gives aspectWidth 16 and
			// aspectHeight 9, and an empty string leaves the 3:4 default.
			String ratio = getIntent().getExtras().getString("ratio");
			if(!ratio.equals("")){
				String arr[] = ratio.split(":");
				aspectWidth = Integer.parseInt(arr[0]);
				aspectHeight = Integer.parseInt(arr[1]);
			}
			bitmap = CreatePictureActivity.extraBitmapA;
			// Locks the frame to the ratio before the image is set, so the user cannot resize it
			// freely in this mode.
			cropImageView.setFixedAspectRatio(true);
			cropImageView.setAspectRatio(aspectWidth, aspectHeight);
		} else {
			// Free mode shows the preset bar and works on PhotoEditor.editedBitmap.
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.startAnimation(slideUpAnimation);
			bitmap = PhotoEditor.editedBitmap;
		}
		
		// Covers both sources, because either static field may be empty when this screen opens.
		if(bitmap == null){ 
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_NotImage), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Enlarges only when the image is smaller than both bounds. With bounds of 1080x1600, an
		// 800x600 image is resized, but a 1200x600 one is not because its width already exceeds
		// 1080. The crop is then taken from the resized bitmap, so the result is in its pixel
		// scale.
		if (screenWidth > bitmap.getWidth()
				&& screenHeight > bitmap.getHeight()) {
			bitmap = BitmapHelper.resizeBitmap(bitmap,
					(int) screenWidth, (int) screenHeight);
		}
		cropImageView.setImageBitmap(bitmap);
		
		// Finishes without setResult, so the caller receives the default RESULT_CANCELED and the
		// static field keeps the bitmap it had before.
		findViewById(R.id.btn_bck).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {
						finish();
					}
				});
		
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the working bitmap with the area inside the crop frame of the image
				// that is displayed.
				bitmap = cropImageView.getCroppedImage();
				if (forRatioCrop)
					CreatePictureActivity.extraBitmapA = bitmap;
				else {
					// Logs the cropped height at error level as a debug trace.
					Log.e("bitmap is", "" + bitmap.getHeight());
					PhotoEditor.editedBitmap = bitmap;

				}
				// Carries no data; the caller must read the cropped image from the static field
				// that was just assigned.
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		customButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Frees the frame to any shape, undoing a locked ratio set by a preset or by the
				// ratio-mode extra.
				cropImageView.setFixedAspectRatio(false);
			}
		});
		
		squareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each preset locks the frame first and then sets the ratio, with width as the
				// first argument and height as the second.
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(1, 1);
			}
		});
		
		// The numbered buttons map in order to 1:2, 2:1, 2:3, 3:2, 3:4, 3:5, 4:3, 4:5, 4:7, 5:3,
		// 5:4, 5:6, 5:7, 9:16 and 16:9. So ratio1 gives a frame twice as tall as it is wide.
		ratio1Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(1, 2);

			}
		});

		ratio2Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(2, 1);
			}
		});

		ratio3Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(2, 3);
			}
		});

		ratio4Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(3, 2);

			}
		});

		ratio5Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(3, 4);

			}
		});

		ratio6Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(3, 5);
			}
		});

		ratio7Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(4, 3);

			}
		});

		ratio8Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(4, 5);

			}
		});
		ratio9Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(4, 7);

			}
		});

		ratio10Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(5, 3);

			}
		});
		ratio11Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(5, 4);

			}
		});

		ratio12Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(5, 6);
			}
		});

		ratio13Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(5, 7);

			}
		});

		ratio14Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(9, 16);

			}
		});
		// The last preset is the wide 16:9 frame, the landscape counterpart of ratio14.
		ratio15Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropImageView.setFixedAspectRatio(true);
				cropImageView.setAspectRatio(16, 9);

			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (application != null) {
			// Loads a banner into the ad container each time the activity resumes, including on
			// return from the background.
			application.adManager.loadBanner(findViewById(R.id.ad_container));
		}
	}
	
	/**
	 * Only defers to the framework; the bitmaps in the static fields stay in place after this
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
