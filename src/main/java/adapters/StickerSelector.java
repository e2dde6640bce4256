/*
 * Lists filter names as text rows. The empty name stands for no filter and shows the filter_none
 * string; other names show with underscores turned into spaces. setSticker marks the matching name
 * in the primary colour, and a null choice is stored as "".
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.babypics.R;

import java.util.ArrayList;
import java.util.Arrays;

/** Row of the photo filters by name ("" = no filter); one may be highlighted by its name. */
public class StickerSelector extends BaseRecyclerAdapter<String, StickerSelector.FilterHolder> {

    /**
     * Never null: setSticker turns null into "", and "" highlights no row.
     */
    private String selectedName = "";

    public StickerSelector(Context context, String[] filterNames) {
        super(context);
        setItems(new ArrayList<>(Arrays.asList(filterNames)));
    }

    /** "" = none. */
    public void setSticker(String filterName) {
        selectedName = filterName == null ? "" : filterName;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(getContext()).inflate(R.layout.libtext_grid_assets_main, parent, false));
    }

    @Override
    public void bindItem(FilterHolder holder, int position) {
        String name = getItem(position);
        // Example: "WHITE_BALANCE" shows as "WHITE BALANCE". Only the label changes; the stored
        // name keeps its underscores for matching.
        holder.label.setText(name.equals("") ? getContext().getString(R.string.filter_none) : name.replace('_', ' '));
        // The empty "no filter" row is never highlighted, even when selectedName is "".
        holder.itemView.setBackgroundColor(name.equals(selectedName) && !name.equals("")
                ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.TRANSPARENT);
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final TextView label;

        FilterHolder(View view) {
            super(view);
            label = view.findViewById(R.id.grid_text);
        }
    }
}
