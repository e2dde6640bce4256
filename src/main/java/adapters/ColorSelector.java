/*
 * Shows colour swatches by filling each row's image background with a parsed colour string. It
 * reuses BackgroundAdapter2's row holder and layout, and setSelectedItem marks the row whose
 * string matches.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.babypics.R;

import java.util.ArrayList;
import java.util.Arrays;

/** Row of background colours ("#rrggbb"); one may be highlighted by its value. */
public class ColorSelector extends BaseRecyclerAdapter<String, BackgroundAdapter2.ItemHolder> {

    /**
     * Compared with equals, so case matters: "#ff0000" does not highlight an item stored as
     * "#FF0000".
     */
    private String selectedColor = "";

    public ColorSelector(Context context, String[] colorStrings) {
        super(context);
        setItems(new ArrayList<>(Arrays.asList(colorStrings)));
    }

    /** "" = none. */
    public void setSelectedItem(String color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundAdapter2.ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.btxt_lst_item, parent, false));
    }

    @Override
    public void bindItem(BackgroundAdapter2.ItemHolder holder, int position) {
        // Clears any image so it does not cover the swatch colour set next.
        holder.image.setImageDrawable(null);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so every
        // item must be a valid colour string.
        holder.image.setBackgroundColor(Color.parseColor(getItem(position)));
        holder.itemView.setBackgroundColor(getItem(position).equals(selectedColor)
                ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.TRANSPARENT);
    }
}
