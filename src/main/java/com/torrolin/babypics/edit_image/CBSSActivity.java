/*
 * A ToolActivity whose four seekbars feed one pipeline. Any change reads all four values and
 * rebuilds the preview from original through enhance. enhance applies saturation, contrast and
 * brightness with one colour matrix, then calls sharpen for a per-pixel pass when sharpness is
 * above zero. The result goes into the inherited bitmap and imageView.
 */
package com.torrolin.babypics.edit_image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.SeekBar;
import android.widget.TextView;

import app.styleable.FontUtils;
import com.torrolin.babypics.R;

/**
 * Enhances the editor's current image: contrast, brightness, saturation and sharpness. Each change
 * is made on a copy of PhotoEditor.editedBitmap, which is replaced only when Done is pressed.
 */
public class CBSSActivity extends ToolActivity implements SeekBar.OnSeekBarChangeListener {

	SeekBar contrastSeekBar, brightnessSeekBar, saturationSeekBar, sharpnessSeekBar;

	@Override
	int layoutId() {
		return R.layout.activity_cbss;
	}

	@Override
	void setupControls() {
		Typeface bodyFont = FontUtils.getRegularTypeface(this);
		((TextView) findViewById(R.id.txt_1)).setTypeface(bodyFont);
		((TextView) findViewById(R.id.txt_2)).setTypeface(bodyFont);
		((TextView) findViewById(R.id.txt_3)).setTypeface(bodyFont);
		((TextView) findViewById(R.id.txt_4)).setTypeface(bodyFont);

		// Contrast, brightness and saturation are neutral at 100 of 200, sharpness at 0 of 100.
		contrastSeekBar = findViewById(R.id.seek_contrast);
		brightnessSeekBar = findViewById(R.id.seek_brightness);
		saturationSeekBar = findViewById(R.id.seek_saturation);
		sharpnessSeekBar = findViewById(R.id.seek_sharpness);
		contrastSeekBar.setOnSeekBarChangeListener(this);
		brightnessSeekBar.setOnSeekBarChangeListener(this);
		saturationSeekBar.setOnSeekBarChangeListener(this);
		sharpnessSeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * Each change recomputes from original rather than from the last preview, so settings never
	 * compound. Progress is converted as follows: contrast and saturation are divided by 100, so
	 * 150 becomes 1.5; brightness has 100 subtracted, giving -100..100; sharpness is divided by
	 * 100, giving 0..1.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		bitmap = enhance(original, contrastSeekBar.getProgress() / 100f,
				brightnessSeekBar.getProgress() - 100, saturationSeekBar.getProgress() / 100f,
				sharpnessSeekBar.getProgress() / 100f);
		imageView.setImageBitmap(bitmap);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * A new bitmap: source scaled by contrast around mid-grey, shifted by brightness (-100..100 per
	 * channel), saturated by saturation (1 keeps it), then sharpened by sharpness (0 keeps it).
	 */
	static Bitmap enhance(Bitmap source, float contrast, float brightness, float saturation, float sharpness) {
		ColorMatrix matrix = new ColorMatrix();
		// The saturation matrix comes first. postConcat then applies the contrast and brightness
		// matrix to its output.
		matrix.setSaturation(saturation);
		// The offset keeps 128 fixed under contrast, because 128 * c + 128 * (1 - c) = 128, and
		// then adds brightness. For example, with contrast 1.5 and brightness 20 the offset is -64
		// + 20 = -44. A channel of 128 becomes 148, and 200 becomes 256, which the colour filter
		// clamps to 255. Alpha passes through unchanged.
		float offset = 128 * (1 - contrast) + brightness;
		matrix.postConcat(new ColorMatrix(new float[]{
				contrast, 0, 0, 0, offset,
				0, contrast, 0, 0, offset,
				0, 0, contrast, 0, offset,
				0, 0, 0, 1, 0}));
		// Drawing into a new bitmap leaves source untouched.
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		// At sharpness 0 the per-pixel pass is skipped entirely.
		return sharpness > 0 ? sharpen(result, sharpness) : result;
	}

	/** Unsharp 3x3 kernel: the centre weighs 1 + 4 amount, its four neighbours -amount each. */
	static Bitmap sharpen(Bitmap source, float amount) {
		// The weights sum to 1, so flat areas keep their value: (1 + 4a)v - 4av = v. For example,
		// with amount 0.5, a centre of 100 and neighbours of 80 each: 3 * 100 - 0.5 * 320 = 140.
		// Pixels are read from in and written to out, so sharpened pixels never feed into their
		// neighbours.
		int w = source.getWidth(), h = source.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		source.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = in[y * w + x];
				// At the image edges a missing neighbour is replaced by the pixel itself, clamped
				// by index, so no reads go out of bounds.
				int l = in[y * w + Math.max(x - 1, 0)], r = in[y * w + Math.min(x + 1, w - 1)];
				int t = in[Math.max(y - 1, 0) * w + x], b = in[Math.min(y + 1, h - 1) * w + x];
				// Alpha is kept as it is. Shifts 0, 8 and 16 cover blue, green and red.
				int pixel = c & 0xFF000000;
				for (int shift = 0; shift < 24; shift += 8) {
					float v = (1 + 4 * amount) * (c >> shift & 0xFF) - amount * ((l >> shift & 0xFF)
							+ (r >> shift & 0xFF) + (t >> shift & 0xFF) + (b >> shift & 0xFF));
					// The value is rounded, then clamped to 0..255, so it cannot spill into the
					// next channel's bits.
					pixel |= Math.min(255, Math.max(0, Math.round(v))) << shift;
				}
				out[y * w + x] = pixel;
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}
}
