/*
 * Base class for RecyclerView adapters that hold a list of T and bind through a typed holder H.
 * setItems swaps in a new list and redraws every row. onBindViewHolder attaches any click and
 * long-click listeners to the row, then calls the subclass's bindItem with the holder cast to H. A
 * subclass's onCreateViewHolder must therefore return an H.
 */
package adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;
    private Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns null while no list has been set; once a list is set, a position out of range makes
     * the list throw.
     */
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The listeners are read at bind time, so a listener set after rows are bound only reaches
     * rows bound later.
     */
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

    OnItemLongClickListener itemLongClickListener;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemLongClickListener.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
        // The cast is unchecked, so a holder of any other type fails here with a
        // ClassCastException.
        bindItem((H) holder, position);
    }

    public abstract void bindItem(H holder, int position);

    public Context getContext() {
        return context;
    }
}
