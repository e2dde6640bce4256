/*
 * Shows text-background drawables in a row, each looked up by its name in the app package and
 * drawn with Glide. setSelectedIndex chooses which row gets the primary-colour backing.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.babypics.R;

import java.util.ArrayList;
import java.util.Arrays;

/** Row of the text-background drawables, by drawable name; one may be highlighted. */
public class BackgroundAdapter2 extends BaseRecyclerAdapter<String, BackgroundAdapter2.ItemHolder> {

    /**
     * Position of the highlighted row. At the start it is -1, which matches no row, so nothing is
     * highlighted.
     */
    private int selectedIndex = -1;

    public BackgroundAdapter2(Context context, String[] bgNames) {
        super(context);
        setItems(new ArrayList<>(Arrays.asList(bgNames)));
    }

    /** -1 = none. */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        // Rebinds every row, so the old highlight is cleared while the new one is drawn.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.btxt_lst_item, parent, false));
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        // getIdentifier returns 0 when no drawable has that name; the load then fails and the
        // no_image drawable shows instead.
        int id = getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName());
        Glide.with(getContext()).load(id).error(R.drawable.no_image).into(holder.image);
        // Both branches set a colour because holders are reused: a row that is not selected must
        // lose any highlight left over from an earlier bind.
        holder.itemView.setBackgroundColor(position == selectedIndex
                ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.TRANSPARENT);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.grid_image);
        }
    }
}
