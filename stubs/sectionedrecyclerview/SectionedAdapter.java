/*
 * Stand-in for the sectioned RecyclerView adapter the app was built against (a published library
 * whose names were shortened to com.b.a.c in the app's build; not served by any registry).
 * Its real names can't be had here, so the class, its package and its methods carry plain names.
 * Written from the app's callers (BaseAdapterImage, BaseAdapetrVideo and their subclasses):
 * a header row is put before the first item and between items i and i + 1 where isSectionEnd(i)
 * is true; header rows span the whole GridLayoutManager row.
 */
package sectionedrecyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    // one entry per adapter position: the item position, or -(item position + 1) for the header
    // that opens the section starting at that item
    private ArrayList<Integer> rows;

    /** Number of items (headers not counted). */
    public abstract int getItemCountWithoutHeaders();

    /** Binds the header of the section that starts at item position i. */
    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int i);

    /** Creates a header holder. */
    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    /** Creates an item holder. */
    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract boolean isSectionEnd(int position);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Recomputes the sections from the items, then redraws the list. */
    public void notifyDataChanged() {
        computeRows();
        notifyDataSetChanged();
    }

    public void setGridLayoutManager(final GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    public boolean isHeader(int position) {
        return rows().get(position) < 0;
    }

    /** The item position shown at an adapter position (for a header, its section's first item). */
    public int getItemPosition(int position) {
        int row = rows().get(position);
        return row < 0 ? -row - 1 : row;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            onBindHeaderViewHolder(holder, getItemPosition(position));
        } else {
            onBindItemViewHolder(holder, getItemPosition(position));
        }
    }

    private ArrayList<Integer> rows() {
        if (rows == null) {
            computeRows();
        }
        return rows;
    }

    private void computeRows() {
        ArrayList<Integer> computed = new ArrayList<>();
        int count = getItemCountWithoutHeaders();
        for (int i = 0; i < count; i++) {
            if (i == 0 || isSectionEnd(i - 1)) {
                computed.add(-i - 1);
            }
            computed.add(i);
        }
        rows = computed;
    }
}
