package com.torrolin.babypics.edit_image;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.styleable.FontUtils;
import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.R;
import utils.DisplayUtils;

/**
 * Blends an overlay texture over the editor's current image, stretched to its size, with the
 * chosen opacity. PhotoEditor.editedBitmap is replaced only when Done is pressed.
 */
public class OverlaysActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	ImageView imageView;
	SeekBar opacitySeekBar;
	Bitmap original;
	Bitmap bitmap;
	/** The chosen overlay drawable, 0 while none is chosen. */
	int overlayId = 0;

	private BabyPicApplication app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_overlays);
		if (getApplication() instanceof BabyPicApplication) {
			app = (BabyPicApplication) getApplication();
		}
		imageView = findViewById(R.id.image);
		findViewById(R.id.footer).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up));

		original = PhotoEditor.editedBitmap;
		bitmap = original;
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_NotImage), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);
		((TextView) findViewById(R.id.headertext)).setTypeface(FontUtils.getBoldTypeface(this));
		((TextView) findViewById(R.id.txt_1)).setTypeface(FontUtils.getRegularTypeface(this));

		opacitySeekBar = findViewById(R.id.seek_opacity);
		opacitySeekBar.setOnSeekBarChangeListener(this);

		LinearLayout list = findViewById(R.id.list);
		TypedArray overlays = getResources().obtainTypedArray(R.array.tool_overlays);
		int size = DisplayUtils.dpToPx(this, 56);
		for (int i = 0; i < overlays.length(); i++) {
			final int drawableId = overlays.getResourceId(i, 0);
			ImageView item = new ImageView(this);
			item.setImageResource(drawableId);
			item.setScaleType(ImageView.ScaleType.FIT_XY);
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					overlayId = drawableId;
					updatePreview();
				}
			});
			list.addView(item, new LinearLayout.LayoutParams(size, size));
		}
		overlays.recycle();

		findViewById(R.id.btn_bck).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.done).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PhotoEditor.editedBitmap = bitmap;
				finish();
			}
		});
	}

	void updatePreview() {
		if (overlayId == 0) return;
		bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap overlay = BitmapFactory.decodeResource(getResources(), overlayId);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(opacitySeekBar.getProgress() * 255 / opacitySeekBar.getMax());
		new Canvas(bitmap).drawBitmap(overlay, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
		imageView.setImageBitmap(bitmap);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		updatePreview();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (app != null) {
			app.adManager.loadBanner((ViewGroup) findViewById(R.id.ad_container));
		}
	}
}
