package com.torrolin.babypics.edit_image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.styleable.FontUtils;
import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.FilterHelper;
import com.torrolin.babypics.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Applies one filter effect to the editor's current image, through FilterHelper as the editor does.
 * PhotoEditor.editedBitmap is replaced only when Done is pressed.
 */
public class EffectsActivity extends Activity {

	ImageView imageView;
	Bitmap original;
	Bitmap bitmap;
	/** The chosen FilterHelper.FilterType name, "" for none. */
	String effectName = "";

	private BabyPicApplication app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_effects);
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
		Typeface bodyFont = FontUtils.getRegularTypeface(this);
		((TextView) findViewById(R.id.headertext)).setTypeface(FontUtils.getBoldTypeface(this));

		// One button per effect, the first one ("none") back to the image as it came in.
		LinearLayout list = findViewById(R.id.list);
		addEffectButton(list, "", getString(R.string.tool_none), bodyFont);
		for (FilterHelper.FilterType type : FilterHelper.FilterType.values()) {
			addEffectButton(list, type.name(), type.name(), bodyFont);
		}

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

	private void addEffectButton(LinearLayout list, final String name, String label, Typeface font) {
		Button button = new Button(this);
		button.setText(label);
		button.setTypeface(font);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				effectName = name;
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

	/** The original with the named filter at half strength, or null when it cannot be rendered. */
	private Bitmap applyEffect(String name) {
		try {
			GPUImageFilter filter = FilterHelper.createFilter(this, FilterHelper.FilterType.valueOf(name));
			GPUImage gpuImage = new GPUImage(this);
			gpuImage.setFilter(filter);
			new FilterHelper.FilterController(filter).adjust(50);
			gpuImage.requestRender();
			return gpuImage.getBitmapWithFilterApplied(original);
		} catch (Exception | Error e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (app != null) {
			app.adManager.loadBanner((ViewGroup) findViewById(R.id.ad_container));
		}
	}
}
