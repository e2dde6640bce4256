/*
 * Offers the frame drawables listed in R.array.tool_frames as a row of 56 dp thumbnails. Tapping
 * one rebuilds the preview from ToolActivity's original image, with that frame drawn over it. The
 * result goes into the inherited bitmap field, which Done then hands back.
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

import com.torrolin.babypics.R;
import utils.DisplayUtils;

/**
 * Draws a frame over the editor's current image, stretched to its size. PhotoEditor.editedBitmap is
 * replaced only when Done is pressed.
 */
public class FramesActivity extends ToolActivity {

	@Override
	int layoutId() {
		return R.layout.activity_frames;
	}

	@Override
	void setupControls() {

		LinearLayout list = findViewById(R.id.list);
		TypedArray frames = getResources().obtainTypedArray(R.array.tool_frames);
		int size = DisplayUtils.dpToPx(this, 56);
		for (int i = 0; i < frames.length(); i++) {
			final int drawableId = frames.getResourceId(i, 0);
			ImageView item = new ImageView(this);
			item.setImageResource(drawableId);
			item.setScaleType(ImageView.ScaleType.FIT_XY);
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The preview is rebuilt from a fresh mutable copy of original on every tap,
					// so a second frame replaces the first instead of stacking on it.
					bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
					Bitmap frame = BitmapFactory.decodeResource(getResources(), drawableId);
					// A null source rect takes the whole frame. The destination rect stretches it
					// to the image's exact size, so the frame's aspect ratio is not kept.
					new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
							new Paint(Paint.FILTER_BITMAP_FLAG));
					imageView.setImageBitmap(bitmap);
				}
			});
			list.addView(item, new LinearLayout.LayoutParams(size, size));
		}
		// Recycling is safe here because every resource id was already read into a final local and
		// captured by its listener.
		frames.recycle();
	}
}
