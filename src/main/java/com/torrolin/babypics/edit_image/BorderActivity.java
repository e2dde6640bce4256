/*
 * A ToolActivity that draws a border around the editor's current image. layoutId names the screen,
 * and setupControls wires the width seekbar and builds one swatch per entry of the
 * tool_border_colors resource array. Moving the seekbar or tapping a swatch calls updatePreview,
 * which redraws the border on a fresh copy of original, stores it in bitmap and shows it.
 * original, bitmap and imageView are inherited.
 */
package com.torrolin.babypics.edit_image;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.styleable.FontUtils;
import com.torrolin.babypics.R;
import utils.DisplayUtils;

/**
 * Paints a border of the chosen width (in image pixels) and colour over the outer edge of the
 * editor's current image. PhotoEditor.editedBitmap is replaced only when Done is pressed.
 */
public class BorderActivity extends ToolActivity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Its progress is the border thickness in image pixels.
	 */
	SeekBar widthSeekBar;
	/**
	 * The colour the next preview is painted with.
	 */
	int borderColor;

	@Override
	int layoutId() {
		return R.layout.activity_border;
	}

	@Override
	void setupControls() {
		((TextView) findViewById(R.id.txt_1)).setTypeface(FontUtils.getRegularTypeface(this));

		widthSeekBar = findViewById(R.id.seek_width);
		widthSeekBar.setOnSeekBarChangeListener(this);

		// One swatch per colour; the first is the colour until another is tapped.
		LinearLayout list = findViewById(R.id.list);
		// A TypedArray must be recycled after use, which happens once all swatches are built.
		// Entries that are not colours fall back to white.
		TypedArray colors = getResources().obtainTypedArray(R.array.tool_border_colors);
		borderColor = colors.getColor(0, Color.WHITE);
		// 40dp converted to pixels. At 3x density that gives 120-pixel swatches with 15-pixel
		// margins (size / 8) on every side.
		int size = DisplayUtils.dpToPx(this, 40);
		for (int i = 0; i < colors.length(); i++) {
			final int color = colors.getColor(i, Color.WHITE);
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
	}

	/**
	 * Always starts from a new mutable copy of original, so a narrower width or a new colour
	 * replaces the last border instead of painting over it. The four strips are top, bottom, left
	 * and right, each borderWidth thick. For example, on a 400 by 300 image with width 10 they
	 * cover rows 0-10 and 290-300, and columns 0-10 and 390-400. At 0 the strips are empty and the
	 * copy is unchanged.
	 */
	void updatePreview() {
		int borderWidth = widthSeekBar.getProgress();
		int width = original.getWidth(), height = original.getHeight();
		bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(borderColor);
		canvas.drawRect(0, 0, width, borderWidth, paint);
		canvas.drawRect(0, height - borderWidth, width, height, paint);
		canvas.drawRect(0, 0, borderWidth, height, paint);
		canvas.drawRect(width - borderWidth, 0, width, height, paint);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Redraws on every change, whether from the user or not.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		updatePreview();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
