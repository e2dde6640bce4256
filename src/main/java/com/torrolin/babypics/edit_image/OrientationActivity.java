/*
 * Rotates and flips the image held in PhotoEditor.editedBitmap, one step per tap, and writes the
 * result back only when Done is pressed. onCreate reads that static bitmap, shows it, and wires
 * four buttons. Each button builds a Matrix, creates a new bitmap from the current one and
 * displays it. The bitmap field carries each result to the next tap, so the steps build on each
 * other. Back closes without writing anything, so the static keeps its earlier image, and onResume
 * loads an ad banner when the application is a BabyPicApplication.
 */
package com.torrolin.babypics.edit_image;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.styleable.FontUtils;
import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.R;

public class OrientationActivity extends Activity{

	RelativeLayout headerLayout,contentLayout,leftRotateLayout,rightRotateLayout,verticalFlipLayout,horizontalFlipLayout;
	LinearLayout footerLayout;
	ImageView imageView;
	Button doneButton;
	Bitmap bitmap;
	SharedPreferences preferences;
	Animation slideUpAnimation,slideDownAnimation;
	TextView headerText;
	Typeface bodyFont,headerFont;

    private BabyPicApplication app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if this call
		// comes after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_orientation);
		headerLayout=(RelativeLayout)findViewById(R.id.header);
		footerLayout=(LinearLayout)findViewById(R.id.footer);
		footerLayout.setVisibility(View.INVISIBLE);
		contentLayout=(RelativeLayout)findViewById(R.id.rel);
		imageView=(ImageView)findViewById(R.id.image);
		if (this.getApplication() instanceof BabyPicApplication) {
			app = (BabyPicApplication)this.getApplication();
		}
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		
		leftRotateLayout=(RelativeLayout)findViewById(R.id.leftrotate);
		rightRotateLayout=(RelativeLayout)findViewById(R.id.rightrotate);
		verticalFlipLayout=(RelativeLayout)findViewById(R.id.verticalflip);
		horizontalFlipLayout=(RelativeLayout)findViewById(R.id.horizontalflip);
		
		doneButton=(Button)findViewById(R.id.done);
		headerText=(TextView)findViewById(R.id.headertext);
	
	
		slideUpAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
		slideDownAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
		

		footerLayout.setVisibility(View.VISIBLE);
		// The footer slides up from the bottom when the screen opens.
		footerLayout.startAnimation(slideUpAnimation);
		
		// This starts as the same object as the static. The tool buttons below assign only this
		// field, so PhotoEditor.editedBitmap keeps its earlier image until Done copies this field
		// back.
		bitmap=PhotoEditor.editedBitmap;
		
		// With no bitmap stored by the hub there is nothing to edit, so the activity shows an
		// error and closes. The return stops the listener and font setup below from running.
		if(bitmap==null)
		{
         	Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_NotImage), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		imageView.setImageBitmap(bitmap);
		headerFont=FontUtils.getBoldTypeface(this);
		bodyFont=FontUtils.getRegularTypeface(this);
		 headerText.setTypeface(headerFont);
		 ((TextView)findViewById(R.id.txt_1)).setTypeface(bodyFont);
		 ((TextView)findViewById(R.id.txt_2)).setTypeface(bodyFont);
		 ((TextView)findViewById(R.id.txt_3)).setTypeface(bodyFont);
		 ((TextView)findViewById(R.id.txt_4)).setTypeface(bodyFont);
		
	// Back discards every rotation and flip made here, because only Done copies the field into
	// PhotoEditor.editedBitmap.
	findViewById(R.id.btn_bck).setOnClickListener(new OnClickListener()				
		 {

	public void onClick(View v) {

	finish();						

	}

		 });
	
	
		leftRotateLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v)  {

					Matrix matrix= new Matrix();
					// 270 degrees clockwise equals 90 counterclockwise, a left turn, and width and
					// height swap. For example, a 400x300 image becomes 300x400.
					matrix.postRotate(270);
					// Each tap transforms the already turned bitmap, so two left turns give 180
					// degrees and four return the image to its start.
					bitmap=Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					
					imageView.setImageBitmap(bitmap);

			}
		});
		
		

		rightRotateLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
					
				Matrix matrix= new Matrix();
				// Positive degrees turn clockwise on screen: 90 is a right turn, the reverse of
				// the other rotate button.
				matrix.postRotate(90);
				bitmap=Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				
				imageView.setImageBitmap(bitmap);
				
}
		});

		verticalFlipLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				Matrix matrix= new Matrix();
				// Scaling y by -1 mirrors the image top to bottom; unlike a rotation, width and
				// height keep their values.
				matrix.preScale(1.0f,-1.0f);
				bitmap=Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				
				imageView.setImageBitmap(bitmap);

			}
		});

		horizontalFlipLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				Matrix matrix= new Matrix();
				// Scaling x by -1 mirrors left to right, so pressing it twice restores the image.
				matrix.preScale(-1.0f,1.0f);
				bitmap=Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				
				imageView.setImageBitmap(bitmap);

			}
		});
		
		doneButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

					// This publishes the result; PhotoEditor shows it again in its onResume once
					// this activity closes.
					PhotoEditor.editedBitmap=bitmap;
					finish();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// app stays null when the application object is not a BabyPicApplication, and then no
		// banner is loaded. The load repeats on every resume.
		if(app!=null){
        app.adManager.loadBanner(findViewById(R.id.ad_container));
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	}
