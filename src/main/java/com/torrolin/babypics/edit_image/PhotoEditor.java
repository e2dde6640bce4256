/*
 * Hub screen of the photo editor: it takes a picture from CreatePictureActivity's static fields,
 * shows it, and opens a tool activity for each tool button. The static editedBitmap hands the
 * image between the hub and the tools: the orientation tool reads it and writes it back, and
 * onResume shows it again whenever a tool closes. workingBitmap keeps the starting image so that
 * Compare can show it while pressed. Done returns RESULT_OK with a "Change" extra that tells the
 * caller which source field the image came from. The bitmap itself stays in editedBitmap and is
 * not put in the Intent.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.styleable.FontUtils;
import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.CreatePictureActivity;
import com.torrolin.babypics.R;

import utils.BitmapHelper;
import utils.DisplayUtils;

public class PhotoEditor extends Activity {

	/**
	 * Static, so it lives beyond this activity and is the one place where tool activities find and
	 * leave the current image.
	 */
	public static Bitmap editedBitmap;
	RelativeLayout headerLayout,footerLayout,contentLayout,calibrationLayout,rootLayout,
			enhancerLayout,cropLayout,orientationLayout,effectsLayout,
			overlaysLayout,framesLayout,borderLayout,stickersLayout,textLayout;
	Button doneButton,compareButton;
	ImageView imageView,blinkImageView;
	LinearLayout logoLayout,toolsLayout;
	HorizontalScrollView scrollView;
	Animation slideUpAnimation,slideDownAnimation,blinkAnimation;
	TextView headerText;
	Typeface headerFont,bodyFont;
	/**
	 * The image as loaded, after any enlarging, and shown by Compare; tool results do not replace
	 * it.
	 */
	Bitmap workingBitmap;
	SharedPreferences preferences;
	/**
	 * Both in pixels; they bound the enlarging step in onCreate.
	 */
	float screenWidth,availableHeight;



	private BabyPicApplication app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photoeditor);
		if (this.getApplication() instanceof BabyPicApplication) {
			app = (BabyPicApplication) this.getApplication();
		}
		rootLayout=(RelativeLayout)findViewById(R.id.allrel);
		headerLayout=(RelativeLayout)findViewById(R.id.header);
		footerLayout=(RelativeLayout)findViewById(R.id.footer);
		footerLayout.setVisibility(View.INVISIBLE);
		contentLayout=(RelativeLayout)findViewById(R.id.rel);
		calibrationLayout=(RelativeLayout)findViewById(R.id.forcalrel);
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		DisplayMetrics metrics= new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics((metrics));
		this.screenWidth=metrics.widthPixels;
		// 100 dp is held back from the screen height for the image area. If dpToPx turns 100 dp
		// into 300 px, a 1920 px tall screen leaves 1620.
		this.availableHeight=metrics.heightPixels - DisplayUtils.dpToPx(this, 100.0f);
		headerText=(TextView)findViewById(R.id.headertext);
		enhancerLayout=(RelativeLayout)findViewById(R.id.enhancer);
		cropLayout=(RelativeLayout)findViewById(R.id.crop);
		orientationLayout=(RelativeLayout)findViewById(R.id.orientation);
		effectsLayout=(RelativeLayout)findViewById(R.id.effects);
		overlaysLayout=(RelativeLayout)findViewById(R.id.overlays);
		framesLayout=(RelativeLayout)findViewById(R.id.frames);
		borderLayout=(RelativeLayout)findViewById(R.id.border);
		stickersLayout=(RelativeLayout)findViewById(R.id.stickers);
		textLayout=(RelativeLayout)findViewById(R.id.text);
		doneButton=(Button)findViewById(R.id.done);
		compareButton=(Button)findViewById(R.id.compare);
		imageView = (ImageView) findViewById(R.id.image);
		logoLayout=(LinearLayout)findViewById(R.id.logo_ll);
		scrollView=(HorizontalScrollView)findViewById(R.id.scrollview);

		toolsLayout=(LinearLayout)findViewById(R.id.linearlayout);

		blinkImageView=(ImageView)findViewById(R.id.img_blink);


		slideUpAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
		slideDownAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
		blinkAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);

		footerLayout.setVisibility(View.VISIBLE);
		footerLayout.startAnimation(slideUpAnimation);
		
		blinkImageView.startAnimation(blinkAnimation);
		getIntent().getAction();

        // extraBitmapA wins when set, and sharedBitmap is the fallback. Done reports which one was
        // used.
        workingBitmap =CreatePictureActivity.extraBitmapA!=null?CreatePictureActivity.extraBitmapA:CreatePictureActivity.sharedBitmap;
		
		
		if (workingBitmap == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_NotImage), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Enlarge small images to the available screen area
		if(this.screenWidth > this.workingBitmap.getWidth() && this.availableHeight > this.workingBitmap.getHeight()  ) {
			// This runs only when the bitmap is smaller in both directions. A 400x300 bitmap on a
			// 1080x1620 area is resized, but a 1200x300 one is left as it is because its width
			// already exceeds the screen.
			this.workingBitmap = BitmapHelper.resizeBitmap(this.workingBitmap,
					(int) this.screenWidth, (int) this.availableHeight);
		}
		// Both fields start as the same object. Tools store new bitmaps in editedBitmap, so
		// workingBitmap keeps the unedited image that Compare shows. A hub recreated (for example
		// turned) keeps the edits already in editedBitmap.
		if (savedInstanceState == null) this.editedBitmap = this.workingBitmap;
		// editedBitmap is shown rather than workingBitmap, so a recreated hub shows the edits made
		// so far.
		this.imageView.setImageBitmap(this.editedBitmap);
		this.headerFont = FontUtils.getBoldTypeface(this);
		this.bodyFont = FontUtils.getRegularTypeface(this);
		this.headerText.setTypeface(headerFont);
		this.doneButton.setTypeface(bodyFont);
		this.compareButton.setTypeface(bodyFont);
		((TextView)findViewById(R.id.txt1)).setTypeface(bodyFont);
		((TextView)findViewById(R.id.txt2)).setTypeface(bodyFont);
		((TextView)findViewById(R.id.txt3)).setTypeface(bodyFont);
		((TextView)findViewById(R.id.txt4)).setTypeface(bodyFont);
		((TextView)findViewById(R.id.txt5)).setTypeface(bodyFont);
		((TextView)findViewById(R.id.txt6)).setTypeface(bodyFont);
		((TextView)findViewById(R.id.txt7)).setTypeface(bodyFont);
		((TextView)findViewById(R.id.txt8)).setTypeface(bodyFont);
		((TextView)findViewById(R.id.txt9)).setTypeface(bodyFont);

 // Back finishes without setResult, so the caller receives the default RESULT_CANCELED.
 findViewById(R.id.btn_bck).setOnClickListener(new OnClickListener()
   {

			public void onClick(View v) {

			   finish();

			}

		});

		// The blinking hint is removed at the first scroll of the tool strip. clearAnimation stops
		// the repeating animation, and GONE takes the view out of the layout for good.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			
			public void onScrollChanged() {
				blinkImageView.clearAnimation();
				blinkImageView.setVisibility(View.GONE);
			}
		});
		
		
		enhancerLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
		
				Intent i=new Intent(PhotoEditor.this,CBSSActivity.class);
				startActivity(i);
			}
		});
		
		

		cropLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
	
				Intent i=new Intent(PhotoEditor.this,CropActivity.class);
				// The height is read at click time, after layout has run, and passed under the key
				// "forcal".
				i.putExtra("forcal", calibrationLayout.getHeight());
				startActivity(i);


			}
		});
		
		

		orientationLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			
				// The orientation screen writes its result to editedBitmap on Done, and onResume
				// here then displays it.
				Intent i=new Intent(PhotoEditor.this,OrientationActivity.class);
				startActivity(i);

			}
		});

		effectsLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent i=new Intent(PhotoEditor.this,EffectsActivity.class);
				startActivity(i);
			}
		});

		overlaysLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
		
				Intent i=new Intent(PhotoEditor.this,OverlaysActivity.class);
				startActivity(i);
			
			}
		});
		
		framesLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			
				Intent i=new Intent(PhotoEditor.this,FramesActivity.class);
				startActivity(i);
				
			}
		});
		
		borderLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			
				Intent i=new Intent(PhotoEditor.this,BorderActivity.class);
				startActivity(i);

			}
		});

		stickersLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
			}
		});

		textLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
			}
		});
		
		doneButton.setOnClickListener(new OnClickListener() {


			public void onClick(View v) {

				Bundle b=new Bundle();
				// "1" means the image came from extraBitmapA and "2" means it came from
				// sharedBitmap. This flag is the only data in the result.
				if(CreatePictureActivity.extraBitmapA!=null)
				{
					b.putString("Change", "1");
				}
				else
				{
					b.putString("Change", "2");
				}



				Intent returnIntent = new Intent();
				returnIntent.putExtras(b);
				setResult(RESULT_OK,returnIntent);
				finish();

			}
		});

		// Show the original image while pressed, the edited one on release
		compareButton.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
			
				int action=event.getAction();
				
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					
					// While the button is pressed, the unedited starting image is shown.
					imageView.setImageBitmap(workingBitmap);
					
					break;
					
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:

					imageView.setImageBitmap(editedBitmap);
					
					break;

				default:
					break;
				}
				// Returning true consumes ACTION_DOWN, which is needed to get the matching
				// ACTION_UP or ACTION_CANCEL; both show the edited image again.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and again each time a tool activity closes, so the view
		// picks up whatever a tool left in editedBitmap.
		imageView.setImageBitmap(editedBitmap);
		// The banner loads only when the application is a BabyPicApplication, and it reloads on
		// every resume.
		if(app!=null) {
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
