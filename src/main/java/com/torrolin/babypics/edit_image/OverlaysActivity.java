/*
 * Offers the overlay textures listed in R.array.tool_overlays as 56 dp thumbnails and keeps the
 * one last tapped in overlayId. updatePreview blends that overlay over a fresh copy of
 * ToolActivity's original image, with an alpha taken from the opacity seek bar. Both a tap and any
 * change of the seek bar go through updatePreview, so the preview always shows the current pair of
 * overlay and opacity. The result lands in the inherited bitmap field, which Done writes back.
 */
package com.torrolin.babypics.edit_image;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.styleable.FontUtils;
import com.torrolin.babypics.R;
import utils.DisplayUtils;

/**
 * Blends an overlay texture over the editor's current image, stretched to its size, with the
 * chosen opacity. PhotoEditor.editedBitmap is replaced only when Done is pressed.
 */
public class OverlaysActivity extends ToolActivity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Its progress as a share of its max gives the overlay's alpha in updatePreview.
	 */
	SeekBar opacitySeekBar;
	/** The chosen overlay drawable, 0 while none is chosen. */
	int overlayId = 0;

	@Override
	int layoutId() {
		return R.layout.activity_overlays;
	}

	@Override
	void setupControls() {
		((TextView) findViewById(R.id.txt_1)).setTypeface(FontUtils.getRegularTypeface(this));

		opacitySeekBar = findViewById(R.id.seek_opacity);
		// The listener is attached before any overlay is picked. updatePreview's check on
		// overlayId makes early moves of the seek bar redraw nothing.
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
					// Drawing happens at once, with the seek bar's current opacity.
					updatePreview();
				}
			});
			list.addView(item, new LinearLayout.LayoutParams(size, size));
		}
		overlays.recycle();
	}

	void updatePreview() {
		// With no overlay picked there is nothing to blend, and the preview keeps showing
		// original.
		if (overlayId == 0) return;
		// Each redraw starts from a new copy of original, so moving the seek bar never blends one
		// overlay over an earlier blend.
		bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap overlay = BitmapFactory.decodeResource(getResources(), overlayId);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// Scales progress to the 0 to 255 alpha range. For example, progress 40 of max 100 gives
		// 40 * 255 / 100 = 102. Multiplying first keeps integer division from truncating the
		// result to 0.
		paint.setAlpha(opacitySeekBar.getProgress() * 255 / opacitySeekBar.getMax());
		new Canvas(bitmap).drawBitmap(overlay, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Programmatic changes of the progress redraw too, since fromUser is not checked.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		updatePreview();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
