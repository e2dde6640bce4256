package com.torrolin.babypics.edit_image;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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
 * Paints a border of the chosen width (in image pixels) and colour over the outer edge of the
 * editor's current image. PhotoEditor.editedBitmap is replaced only when Done is pressed.
 */
public class BorderActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	ImageView imageView;
	SeekBar widthSeekBar;
	Bitmap original;
	Bitmap bitmap;
	int borderColor;

	private BabyPicApplication app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_border);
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

		widthSeekBar = findViewById(R.id.seek_width);
		widthSeekBar.setOnSeekBarChangeListener(this);

		// One swatch per colour; the first is the colour until another is tapped.
		LinearLayout list = findViewById(R.id.list);
		TypedArray colors = getResources().obtainTypedArray(R.array.tool_border_colors);
		borderColor = colors.getColor(0, 0xFFFFFFFF);
		int size = DisplayUtils.dpToPx(this, 40);
		for (int i = 0; i < colors.length(); i++) {
			final int color = colors.getColor(i, 0xFFFFFFFF);
			View swatch = new View(this);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					borderColor = color;
					updatePreview();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 8, size / 8, size / 8, size / 8);
			list.addView(swatch, params);
		}
		colors.recycle();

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
		int w = widthSeekBar.getProgress();
		int width = original.getWidth(), height = original.getHeight();
		bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(borderColor);
		canvas.drawRect(0, 0, width, w, paint);
		canvas.drawRect(0, height - w, width, height, paint);
		canvas.drawRect(0, 0, w, height, paint);
		canvas.drawRect(width - w, 0, width, height, paint);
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
