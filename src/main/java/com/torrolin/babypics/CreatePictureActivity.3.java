package com.torrolin.babypics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.torrolin.babypics.utility.GuidelineImageView;

import adapters.BackgroundAdapter2;
import adapters.FrameLoader;
import adapters.LibTextAdapter;
import adapters.PagerAdapter;

import app.picker.LayoutBinder;
import picker.StickerSelectListener;

import listeners.RecyclerTouchListener;

import views.BorderedOverlayView;
import views.ColorPicker;
import views.ImageStickerView;
import views.TextInfo;

import callbacks.ColorListener;

import utils.DisplayUtils;

import uz.shift.colorpicker.LineColorPicker;

public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener, ColorPicker.ColorSelectListener, View.OnDragListener,StickerSelectListener,BorderedOverlayView.OverlayListener, ImageStickerView.StickerTouchListener,ColorListener{

	FrameLayout sidePanel;
	String lastAction;
	private RelativeLayout canvasArea;
	private RelativeLayout canvasLayout;
	LinearLayout bottomBar;
	private LineColorPicker textColorPicker;
	LinearLayout colorShowLayout;
	private LineColorPicker stickerColorPicker;
	LinearLayout linearC;
	private LineColorPicker shadowColorPicker;
	LinearLayout backgroundPanel;
	private LineColorPicker bgColorPicker;
	private View selectedView;
	LinearLayout controlsPanel;
	LinearLayout colorOpacityLayout;
	LinearLayout bottomBarLayout;
	SeekBar effectSeekBar;
	LinearLayout duplicateTextLayout;
	LinearLayout editLayout;
	LinearLayout duplicateStickerLayout;
	RelativeLayout bottomLayout;
	RelativeLayout stickerControlsLayout;
	RelativeLayout stickerLayout;
	RelativeLayout handleTailsLayout;
	Button doneButton;
	RelativeLayout pictureLayout;
	RelativeLayout extraPanel;
	RelativeLayout textPanel;
	RelativeLayout stickerPanel;
	RelativeLayout colorPanel;
	ImageButton backButton;
	RelativeLayout backgroundPanelLayout;
	LibTextAdapter fontAdapter;
	private Animation slideInAnimation;
	BackgroundAdapter2 backgroundColorController;
	RelativeLayout backdropLayout;
	private Animation slideOutAnimation;
	public LayoutBinder colorHelper;
	RelativeLayout freeStyleLayout;
	private Animation fadeAnimation;
	private RelativeLayout backgroundLayout;
	private SeekBar alphaSeekBar;
	private RelativeLayout bgContainer;
	private Typeface bodyTypeface;
	private SeekBar hueSeekBar;
	FrameLoader stickerAdapter;
	private RelativeLayout backgroundSection;
	private SeekBar textureSeekBar;
	private RelativeLayout colorPanelHolder;
	float screenWidth;
	private SeekBar blurSeekBar;
	private SeekBar shadowSeekBar;
	private ViewPager pager;
	private SeekBar bgAlphaSeekBar;
	private PagerAdapter pagerAdapter;
	PagerSlidingTabStrip pagerTabStrip;
	RelativeLayout bottomPanel;
	private LinearLayout seekBarContainer;
	private LinearLayout textEditLayout;
	ImageView previewImage;
	private LinearLayout seekBarHandle;
	private LinearLayout bgToolsLayout;
	ImageButton controlsButtonOne;
	ImageButton controlsButtonTwo;
	ImageButton colorButton;
	ImageButton controlsButtonThree;
	ImageButton bgUpButton;
	View topSpacer;
	ImageButton effectUpButton;
	View bottomSpacer;
	Button applyButton;
	GuidelineImageView guidelineView;
	SeekBar mainSeekBar;
	int currentPage;
	private String texturePath;
	private int cropState;
	private int blurValue;
	private int blendHeight;
	private View[] controlPanels;
	private ImageView[] iconViews;
	private TextView[] tabLabels;
	String[] filterNames;
	String alignment;
	String bgDrawableName;
	String extraLabel;
	int textColor;
	int shadowColor;
	int bgColor;
	String[] bgNames;
	int textColor2;
	int stickerColor;
	int colorChanged;

	/**
	 * Applies the color to every text overlay whose border is visible. The loop does not stop at
	 * the first match.
	 */
	private void setTextBgColor(int color) {
		int childCount = backdropLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = backdropLayout.getChildAt(i);
			if (childAt instanceof BorderedOverlayView) {
				BorderedOverlayView textView = (BorderedOverlayView) childAt;
				if (textView.getBorderVisbilty()) {
					// A background alpha of 0 would make the new color invisible, so the slider is
					// raised to its midpoint (127) first.
					if (bgAlphaSeekBar.getProgress() == 0) {
						bgAlphaSeekBar.setProgress(127);
					}
					textView.setBgAlpha(bgAlphaSeekBar.getProgress());
					textView.setBgColor(color);
					bgColor = color;
					// Choosing a plain color clears the drawable background name and the highlight
					// in the drawable list, so only one background source appears selected.
					bgDrawableName = "0";
					backgroundColorController.setSelectedIndex(-1);
				}
			}
		}
	}

	/**
	 * Returns the info of the last text overlay in child order, or null when the canvas has none.
	 */
	private TextInfo getLastTextInfo() {
		int childCount = backdropLayout.getChildCount();
		TextInfo textInfo = null;
		for (int i = 0; i < childCount; i++) {
			View childAt = backdropLayout.getChildAt(i);
			if (childAt instanceof BorderedOverlayView) {
				textInfo = ((BorderedOverlayView) childAt).getTextInfo();
			}
		}
		return textInfo;
	}

	/**
	 * Recolors every bordered sticker and text overlay, and syncs the matching picker and stored
	 * color for each kind.
	 */
	private void setColorForSelected(int color) {
		int childCount = backdropLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = backdropLayout.getChildAt(i);
			if (childAt instanceof ImageStickerView) {
				ImageStickerView sticker = (ImageStickerView) childAt;
				if (sticker.getBorderVisbilty()) {
					// Resetting the hue slider to 1 keeps it in step with the flat color applied
					// below. 1 is also its starting value in bindViews.
					hueSeekBar.setProgress(1);
					sticker.setColor(color);
					sticker.setColorType("white");
					stickerColor = color;
					stickerColorPicker.setSelectedColor(color);
				}
			}
			if (childAt instanceof BorderedOverlayView) {
				BorderedOverlayView textView = (BorderedOverlayView) childAt;
				if (textView.getBorderVisbilty()) {
					textView.setTextColor(color);
					textColor = color;
					textColor2 = color;
					textColorPicker.setSelectedColor(color);
					backgroundColorController.setSelectedIndex(-1);
				}
			}
		}
	}

	/**
	 * Nudges every bordered sticker or text overlay one step, then updates the center guidelines.
	 */
	private void moveSelected(String direction) {
		int childCount = backdropLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = backdropLayout.getChildAt(i);
			if (childAt instanceof ImageStickerView) {
				ImageStickerView sticker = (ImageStickerView) childAt;
				if (sticker.getBorderVisbilty()) {
					// Only these four exact strings move a view. Any other value moves nothing,
					// but the guidelines are still recomputed.
					if (direction.equals("incrX")) {
						sticker.incrX();
					}
					if (direction.equals("decX")) {
						sticker.decX();
					}
					if (direction.equals("incrY")) {
						sticker.incrY();
					}
					if (direction.equals("decY")) {
						sticker.decY();
					}
				}
			}
			if (childAt instanceof BorderedOverlayView) {
				BorderedOverlayView textView = (BorderedOverlayView) childAt;
				if (textView.getBorderVisbilty()) {
					if (direction.equals("incrX")) {
						textView.incrX();
					}
					if (direction.equals("decX")) {
						textView.decX();
					}
					if (direction.equals("incrY")) {
						textView.incrY();
					}
					if (direction.equals("decY")) {
						textView.decY();
					}
				}
			}
			// show the center guidelines when the view's center lies within 1px of the container's center
			float parentWidth = canvasLayout.getWidth();
			float parentHeight = canvasLayout.getHeight();
			int width = childAt.getWidth();
			int height = childAt.getHeight();
			// Integer division floors the half size, so a view at x=100 with width 101 has centerX
			// 150.
			int centerX = (int) (childAt.getX() + width / 2);
			int centerY = (int) (childAt.getY() + height / 2);
			float halfWidth = parentWidth / 2.0F;
			// With strict comparisons and integer centers, a 1px tolerance matches only an exact
			// center. For a 1080px parent, centerX must be 540.
			float tolerance = 1;
			boolean centeredX = centerX > halfWidth - tolerance && centerX < halfWidth + tolerance;
			float halfHeight = parentHeight / 2.0F;
			boolean centeredY = centerY > halfHeight - tolerance && centerY < halfHeight + tolerance;
			if (centeredX && centeredY) {
				guidelineView.showGuidelines(true, true);
			} else if (centeredX) {
				guidelineView.showGuidelines(true, false);
			} else if (centeredY) {
				guidelineView.showGuidelines(false, true);
			} else {
				guidelineView.showGuidelines(false, false);
			}
		}
	}

	private void setTextShadowColor(int color) {
		int childCount = backdropLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = backdropLayout.getChildAt(i);
			if (childAt instanceof BorderedOverlayView) {
				BorderedOverlayView textView = (BorderedOverlayView) childAt;
				if (textView.getBorderVisbilty()) {
					// A shadow radius of 0 would hide the new shadow color, so the slider is
					// bumped to 5 first.
					if (shadowSeekBar.getProgress() == 0) {
						shadowSeekBar.setProgress(5);
					}
					textView.setTextShadowColor(color);
					shadowColor = color;
				}
			}
		}
	}

	/**
	 * Each hide method follows the same pattern: reset its toggle icon, play the slide-out
	 * animation, and hide the panel's content.
	 */
	private void hideColorPanel() {
		bgUpButton.setBackgroundResource(R.drawable.textlib_incup);
		bgContainer.startAnimation(slideOutAnimation);
		backgroundSection.setVisibility(View.GONE);
	}

	private Bitmap captureViewBitmap(View v){
		Bitmap p;

		try {
			// ARGB_8888 uses 4 bytes per pixel, so a 1080x1080 view takes about 4.7 MB.
			// createBitmap throws if the view has not been laid out and has zero width or height.
			p = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(p);
			v.draw(canvas);
		} finally {
			v.destroyDrawingCache();
		}
		return p;
	}

	private void hideEffectPanel() {
		effectUpButton.setBackgroundResource(R.drawable.textlib_incup);
		backgroundPanelLayout.startAnimation(slideOutAnimation);
		bgToolsLayout.setVisibility(View.GONE);
	}

	private void hideStickerPanel() {
		controlsButtonOne.setBackgroundResource(R.drawable.textlib_incup);
		stickerPanel.startAnimation(slideOutAnimation);
		seekBarContainer.setVisibility(View.GONE);
		stickerPanel.requestLayout();
		stickerPanel.postInvalidate();
		// Scrolling is posted so it runs after the requested layout pass, when the panel's new
		// size is known. selectedView is read when the Runnable runs, not when it is posted.
		stickerPanel.post(new Runnable() {
			public void run() {
				stickerScrollView(selectedView);
			}
		});
	}

	private void hideSeekbarPanel() {
		 colorButton.setBackgroundResource(R.drawable.textlib_incup);
		colorPanel.startAnimation(slideOutAnimation);
		seekBarHandle.setVisibility(View.GONE);
	}

	private void hideTemplatePanel() {
		controlsButtonThree.setBackgroundResource(R.drawable.textlib_incup);
		backgroundLayout.startAnimation(slideOutAnimation);
		colorPanelHolder.setVisibility(View.GONE);
	}

	private void hideTextPanel() {
		controlsButtonTwo.setBackgroundResource(R.drawable.textlib_incup);
		textPanel.startAnimation(slideOutAnimation);
		textEditLayout.setVisibility(View.GONE);
		textPanel.requestLayout();
		textPanel.postInvalidate();
		// Posted for the same reason as in hideStickerPanel, so the scroll uses the post-layout
		// size.
		textPanel.post(new Runnable() {
			public void run() {
				stickerScrollView(selectedView);
			}
		});
	}

	private void setupTabs() {
		pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.imageviewPager);
		pagerAdapter = new PagerAdapter(this, getFragmentManager());
		pager.setAdapter(pagerAdapter);
		pagerTabStrip.setViewPager(pager);
		pagerTabStrip.setAllCaps(false);
		// The tab text size is given in pixels, so 15dp is converted for the current density.
		pagerTabStrip.setTextSize(DisplayUtils.dpToPx(this, 15.0F));
		// Style 0 is Typeface.NORMAL.
		pagerTabStrip.setTypeface(bodyTypeface,0);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			// currentPage tracks only selections made after the listener is attached. The initial
			// setCurrentItem(0) above runs before it exists.
			public void onPageSelected(int position) {
				currentPage = position;
			}
		});
	}

	private void bindViews() {
		sidePanel = (FrameLayout) findViewById(R.id.lay_container);
		applyButton = (Button) findViewById(R.id.btn_layControls);
		applyButton.setOnClickListener(this);
		canvasArea = (RelativeLayout) findViewById(R.id.lay_touchremove);
		canvasLayout = (RelativeLayout) findViewById(R.id.main_rel);
		backdropLayout = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
		stickerLayout = (RelativeLayout) findViewById(R.id.lay_sticker);
		handleTailsLayout = (RelativeLayout) findViewById(R.id.lay_handletails);
		freeStyleLayout = (RelativeLayout) findViewById(R.id.lay_freeStyle);
		seekBarContainer = (LinearLayout) findViewById(R.id.seekbar_container);
		seekBarHandle = (LinearLayout) findViewById(R.id.seekbar_handle);
		bgToolsLayout = (LinearLayout) findViewById(R.id.effect_handle);
		pictureLayout = (RelativeLayout) findViewById(R.id.shape_rel);
		textureSeekBar = (SeekBar) findViewById(R.id.seek_tailys);
		alphaSeekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
		bgAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
		shadowSeekBar = (SeekBar) findViewById(R.id.seekBar_shadow);
		hueSeekBar = (SeekBar) findViewById(R.id.hue_seekBar);
		alphaSeekBar.setOnSeekBarChangeListener(this);
		bgAlphaSeekBar.setOnSeekBarChangeListener(this);
		shadowSeekBar.setOnSeekBarChangeListener(this);
		hueSeekBar.setOnSeekBarChangeListener(this);
		freeStyleLayout.setOnClickListener(this);
		duplicateTextLayout = (LinearLayout) findViewById(R.id.lay_dupliText);
		duplicateStickerLayout = (LinearLayout) findViewById(R.id.lay_dupliStkr);
		editLayout = (LinearLayout) findViewById(R.id.lay_edit);
		duplicateTextLayout.setOnClickListener(this);
		duplicateStickerLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		controlsButtonOne = (ImageButton) findViewById(R.id.btn_up_down);
		controlsButtonTwo = (ImageButton) findViewById(R.id.btn_up_down1);
		controlsButtonThree = (ImageButton) findViewById(R.id.btn_Uptemplate);
		bgUpButton = (ImageButton) findViewById(R.id.btn_Upbg);
		backButton = (ImageButton) findViewById(R.id.btn_bck1);
		backButton.setOnClickListener(this);
		colorButton = (ImageButton) findViewById(R.id.btn_Up);
		effectUpButton = (ImageButton) findViewById(R.id.btn_UpEfct);
		blurSeekBar = ((SeekBar) findViewById(R.id.seek_blur));
		// These starting values make the first text shadow or background color pick trigger the
		// bumps in setTextShadowColor and setTextBgColor.
		hueSeekBar.setProgress(1);
		// The max is raised to 255 before blurValue is applied, because SeekBar would otherwise
		// clamp any value above its default max of 100.
		blurSeekBar.setMax(255);
		shadowSeekBar.setProgress(0);
		bgAlphaSeekBar.setProgress(0);
		blurSeekBar.setProgress(blurValue);
		blurSeekBar.setOnSeekBarChangeListener(this);
		topSpacer = findViewById(R.id.scroll_child);
		bottomSpacer = findViewById(R.id.scroll_child1);
		// The texture slider's range follows the screen width, so screenWidth must be set before
		// bindViews runs. For example, 1080 gives a max of 756 and a start value of 378.
		int max = (int) (screenWidth * 0.7);
		textureSeekBar.setMax(max);
		textureSeekBar.setProgress((int) (max * 0.5));
		textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
			public void onStartTrackingTouch(SeekBar seekBar) {
				// texturePath must be non-null here, since equals is called on it. An empty path
				// means no tile has been chosen yet, so a warning is shown instead of loading.
				if (texturePath.equals("")) {
					Toast.makeText(CreatePictureActivity.this, getResources().getString(R.string.select_tile_warn), Toast.LENGTH_SHORT).show();
				}
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (!texturePath.equals("")) {
					handleTailsLayout.setVisibility(View.VISIBLE);
					// cropState is set before the task starts.
					cropState = 3;
					new BackgroundLoadTask(texturePath, "texture", 0).execute("");
				}
			}
		});
		doneButton = (Button) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);
		canvasArea.setOnClickListener(this);
		canvasLayout.setOnClickListener(this);
		textEditLayout = (LinearLayout) findViewById(R.id.lay_textEdit);
		textPanel = (RelativeLayout) findViewById(R.id.lay_TextMain);
		stickerPanel = (RelativeLayout) findViewById(R.id.lay_StkrMain);
		colorPanel = (RelativeLayout) findViewById(R.id.lay_SeekbarMain);
		backgroundPanelLayout = (RelativeLayout) findViewById(R.id.lay_Effect);
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_up);
		mainSeekBar = (SeekBar) findViewById(R.id.seekBar2);
		effectSeekBar = (SeekBar) findViewById(R.id.efct_seek);
		// The default max is already 100, so 50 stays in range even though setMax comes after it.
		effectSeekBar.setProgress(50);
		effectSeekBar.setMax(100);
		mainSeekBar.setOnSeekBarChangeListener(this);
		effectSeekBar.setOnSeekBarChangeListener(this);

		textColorPicker = (LineColorPicker)findViewById(R.id.picker);

		stickerColorPicker = (LineColorPicker)findViewById(R.id.picker1);

		shadowColorPicker = (LineColorPicker)findViewById(R.id.pickerShadow);

		bgColorPicker = (LineColorPicker)findViewById(R.id.pickerBg);

		// These empty listeners make the panels clickable, so taps on them are consumed instead of
		// reaching the canvas click handlers underneath.
		textEditLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {}
		});

		seekBarContainer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {}
		});
		seekBarHandle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {}
        });
		bgToolsLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {}
		});
		bottomBar = (LinearLayout) findViewById(R.id.fontsShow);
		colorShowLayout = (LinearLayout) findViewById(R.id.colorShow);
		linearC = (LinearLayout) findViewById(R.id.sadowShow);
		backgroundPanel = (LinearLayout) findViewById(R.id.bgShow);
		controlsPanel = (LinearLayout) findViewById(R.id.controlsShow);

		// controlPanels, iconViews and tabLabels are filled by index, so each must already hold at
		// least 5 slots. filterNames needs at least 26, or these writes throw.
		controlPanels[0] = (RelativeLayout) findViewById(R.id.lay_controls);
		controlPanels[1] = (RelativeLayout) findViewById(R.id.lay_fonts);
		controlPanels[2] = (RelativeLayout) findViewById(R.id.lay_colors);
		controlPanels[3] = (RelativeLayout) findViewById(R.id.lay_shadow);
		controlPanels[4] = (RelativeLayout) findViewById(R.id.lay_backgnd);

		iconViews[0] = (ImageView) findViewById(R.id.select_edit);
		iconViews[1] = (ImageView) findViewById(R.id.select_frame);
		iconViews[2] = (ImageView) findViewById(R.id.add_sticker);
		iconViews[3] = (ImageView) findViewById(R.id.add_text);
		iconViews[4] = (ImageView) findViewById(R.id.select_bg);

		tabLabels[0] = (TextView) findViewById(R.id.txt18);
		tabLabels[1] = (TextView) findViewById(R.id.txt19);
		tabLabels[2] = (TextView) findViewById(R.id.txt20);
		tabLabels[3] = (TextView) findViewById(R.id.txt21);
		tabLabels[4] = (TextView) findViewById(R.id.txt22);
		filterNames[0] = "";
		filterNames[1]="SEPIA";
		filterNames[2]="HUE";
		filterNames[3]="PIXELATION";
		filterNames[4]="GRAYSCALE";
		filterNames[5]="GAMMA";
		filterNames[6]="POSTERIZE";
		filterNames[7]="EMBOSS";
		filterNames[8]="HIGHLIGHT_SHADOW";
		filterNames[9]="RGB";
		filterNames[10]="MONOCHROME";
		filterNames[11]="WHITE_BALANCE";
		filterNames[12]="VIGNETTE";
		filterNames[13]="TONE_CURVE";
		filterNames[14]="LOOKUP_AMATORKA";
		filterNames[15]="GAUSSIAN_BLUR";
		filterNames[16]="DILATION";
		filterNames[17]="KUWAHARA";
		filterNames[18]="RGB_DILATION";
		filterNames[19]="TOON";
		filterNames[20]="EXPOSURE";
		filterNames[21]="SWIRL";
		filterNames[22]="FALSE_COLOR";
		filterNames[23]="COLOR_BALANCE";
		filterNames[24]="LEVELS_FILTER_MIN";
		filterNames[25]="BULGE_DISTORTION";
		highlightTab(R.id.lay_controls);
		fontAdapter = new LibTextAdapter(this, getResources().getStringArray(R.array.fonts_array));
		GridView fontGrid = (GridView) findViewById(R.id.font_gridview);
		fontGrid.setAdapter(fontAdapter);
		fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The font is applied before the grid highlight moves, so the highlight marks the
				// font actually in use.
				String fontName = (String) fontAdapter.getItem(position);
				setTextFontForSelected(fontName);
				fontAdapter.setSelectedIndex(position);
			}
		});

		backgroundColorController = new BackgroundAdapter2(this, bgNames);
		RecyclerView txtBg_recylr = (RecyclerView) findViewById(R.id.txtBg_recylr);
		txtBg_recylr.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		txtBg_recylr.setHasFixedSize(true);
		txtBg_recylr.setAdapter(backgroundColorController);
		txtBg_recylr.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// position indexes bgNames directly, which is the same array the adapter was built
				// from.
				setBackgroundDrawableForSelected(bgNames[position]);
				// Choosing a drawable background clears the color picker's selection. This mirrors
				// setTextBgColor, which clears the drawable list's selection.
				bgColorPicker.setColorSelected(false);
			}
		}));

		bottomLayout = (RelativeLayout) findViewById(R.id.lay_colorOpacity);
		stickerControlsLayout = (RelativeLayout) findViewById(R.id.lay_controlStkr);
		colorOpacityLayout = (LinearLayout) findViewById(R.id.lay_colorOacity);
		bottomBarLayout = (LinearLayout) findViewById(R.id.controlsShowStkr);
		bottomLayout.setOnClickListener(this);
		stickerControlsLayout.setOnClickListener(this);
		colorHelper = new LayoutBinder();
		// The binder receives its views before it is attached.
		colorHelper.setViews(sidePanel, applyButton, backdropLayout);
		attachBinder(colorHelper);
	}

}
