/*
 * A ToolActivity that lists a "none" button plus one button per FilterHelper.FilterType. A click
 * records the name in effectName and renders original through GPUImage with that filter at
 * STRENGTH. A successful render becomes the inherited bitmap and is shown in imageView.
 */
package com.torrolin.babypics.edit_image;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import app.styleable.FontUtils;
import com.torrolin.babypics.FilterHelper;
import com.torrolin.babypics.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Applies one filter effect to the editor's current image, through FilterHelper as the editor does.
 * PhotoEditor.editedBitmap is replaced only when Done is pressed.
 */
public class EffectsActivity extends ToolActivity {

	/** The chosen FilterHelper.FilterType name, "" for none. */
	String effectName = "";
	/** The strength each effect is applied at; at 50 white balance, exposure and bulge are neutral. */
	static final int STRENGTH = 75;

	@Override
	int layoutId() {
		return R.layout.activity_effects;
	}

	@Override
	void setupControls() {
		Typeface bodyFont = FontUtils.getRegularTypeface(this);

		// One button per effect, the first one ("none") back to the image as it came in.
		LinearLayout list = findViewById(R.id.list);
		// The empty name stands for "none"; the click handler checks for it and shows original
		// without rendering.
		addEffectButton(list, "", getString(R.string.tool_none), bodyFont);
		for (FilterHelper.FilterType type : FilterHelper.FilterType.values()) {
			// The enum constant's name serves as both the key and the button label.
			addEffectButton(list, type.name(), type.name(), bodyFont);
		}
	}

	private void addEffectButton(LinearLayout list, final String name, String label, Typeface font) {
		Button button = new Button(this);
		button.setText(label);
		button.setTypeface(font);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				effectName = name;
				// Every effect starts from original, so picking a second effect replaces the first
				// instead of stacking on it.
				Bitmap filtered = name.equals("") ? original : applyEffect(name);
				// A filter that fails to render leaves the preview as it was.
				if (filtered != null) {
					bitmap = filtered;
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		list.addView(button);
	}

	/** The original with the named filter at STRENGTH, or null when it cannot be rendered. */
	private Bitmap applyEffect(String name) {
		try {
			// valueOf throws for a name that is not a FilterType; that is caught below and yields
			// null.
			GPUImageFilter filter = FilterHelper.createFilter(this, FilterHelper.FilterType.valueOf(name));
			GPUImage gpuImage = new GPUImage(this);
			gpuImage.setFilter(filter);
			// The filter's strength is set through FilterHelper.FilterController after the filter
			// is attached and before the render.
			new FilterHelper.FilterController(filter).adjust(STRENGTH);
			gpuImage.requestRender();
			return gpuImage.getBitmapWithFilterApplied(original);
		} catch (Exception | Error e) {
			e.printStackTrace();
			return null;
		}
	}
}
