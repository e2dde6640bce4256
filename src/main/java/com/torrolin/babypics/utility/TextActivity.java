/*
 * Edits the text of one editor text item. The incoming extras are copied into style, and the text,
 * colour, opacity, shadow and font are shown from them in an EditText. A font grid and a colour
 * picker then change fontName and textColor. Done writes only text, fontName and tColor back into
 * the same bundle and returns all of it, so keys this screen never touches go back unchanged.
 * Cancel, or Done with blank text, finishes without setting a result.
 */
package com.torrolin.babypics.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.torrolin.babypics.R;

import adapters.LibTextAdapter;
import uz.shift.colorpicker.LineColorPicker;

/**
 * Writes or edits the editor's text (request 908): shows the text in its font and colour from the
 * extras, lets the user type and pick a font and a colour, and returns RESULT_OK with the same keys
 * (X, Y, wi, he, text, fontName, tColor, tAlpha, shadowColor, shadowProg, bgColor, bgDrawable, bgAlpha,
 * rotation, gravity). Back, or done with no text, cancels.
 */
public class TextActivity extends Activity {

    /**
     * The picker's palette. White is the first entry and also the default colour when tColor is
     * absent.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.parseColor("#ff3333"),
            Color.parseColor("#ffd700"), Color.parseColor("#32cd32"), Color.parseColor("#0084bd"),
            Color.parseColor("#4149b6"), Color.parseColor("#ff9999"), Color.parseColor("#daa520")};

    /**
     * A copy of the caller's extras. It travels back whole in the result, with only three keys
     * overwritten.
     */
    private Bundle style;
    private EditText editText;
    private String fontName;
    private int textColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // Copying keeps later puts out of the Intent's own bundle. With no extras, every read
        // below falls back to its default.
        style = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        editText = findViewById(R.id.edit_text);
        editText.setText(style.getString("text", ""));
        textColor = style.getInt("tColor", Color.WHITE);
        editText.setTextColor(textColor);
        // tAlpha is stored as 0 to 100 and the view takes 0 to 1, so 50 becomes 0.5.
        editText.setAlpha(style.getInt("tAlpha", 100) / 100f);
        // A shadow is set only for a positive size. Here it has no offset, so the preview shows a
        // centred glow of radius shadowProg.
        if (style.getInt("shadowProg", 0) > 0) {
            editText.setShadowLayer(style.getInt("shadowProg", 0), 0, 0, style.getInt("shadowColor", Color.BLACK));
        }
        // This has to follow findViewById, because setFont sets the typeface on editText. It also
        // fills fontName before the adapter reads it.
        setFont(style.getString("fontName", ""));

        final String[] fonts = getResources().getStringArray(R.array.fonts_array);
        final LibTextAdapter fontAdapter = new LibTextAdapter(this, fonts);
        // Marks the incoming font in the grid. With "" no name is expected to match.
        fontAdapter.selectItem(fontName);
        GridView fontGrid = findViewById(R.id.font_grid);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setFont(fonts[position]);
                fontAdapter.setSelectedIndex(position);
            }
        });

        LineColorPicker colorPicker = findViewById(R.id.text_color_picker);
        colorPicker.setColors(COLORS);
        // Only the selection is shown; textColor changes only when the listener below fires.
        colorPicker.setSelectedColor(textColor);
        colorPicker.setOnColorChangedListener(color -> {
            textColor = color;
            editText.setTextColor(color);
        });

        // No setResult is called here, so the caller receives RESULT_CANCELED.
        findViewById(R.id.btn_text_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_text_done).setOnClickListener(v -> done());
    }

    private void setFont(String font) {
        fontName = font;
        Typeface typeface = Typeface.DEFAULT;
        // "" means the default font. If loading the asset throws, the text falls back to DEFAULT,
        // but fontName keeps the requested path and is returned on Done.
        if (!font.equals("")) {
            try {
                typeface = Typeface.createFromAsset(getAssets(), font);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        editText.setTypeface(typeface);
    }

    private void done() {
        String text = editText.getText().toString();
        // Text of only spaces counts as empty and ends the screen like Cancel, with no result.
        if (text.trim().isEmpty()) {
            finish();
            return;
        }
        // X, Y, wi, he, rotation, gravity and the other style keys are left as they arrived.
        style.putString("text", text);
        style.putString("fontName", fontName);
        style.putInt("tColor", textColor);
        setResult(RESULT_OK, new Intent().putExtras(style));
        finish();
    }
}
