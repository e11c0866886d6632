/*
 * Shows full-width header views above a GridView's items by inserting a row of cells per header in
 * front of the real adapter. addBanner wraps each view in a frame measured to the grid's inner
 * width; setAdapter then wraps the given adapter in HeaderViewGridAdapter, which shifts every
 * position by headerCells. The first cell of a header row returns the frame and the rest return
 * Spacer views as tall as it. Example: 3 columns and 2 headers make 6 header cells, so wrapped
 * item 0 sits at position 6.
 */
package com.meldaro.kids.journal.catalog.main;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above the grid. Each header takes a whole row of cells: the first
 * cell shows the header across the grid's width, the others are empty, so item positions are
 * offset by numColumns cells per header. Headers must be added before the adapter is set.
 */
public class HeaderGridView extends GridView {

    /**
     * Header frames in display order; index i fills header row i.
     */
    private final List<FrameLayout> headers = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds the view as a header, in a frame as wide as the grid.
     */
    public void addBanner(View view) {
        // setAdapter decides whether to wrap only when it is called, so headers added afterwards
        // would never get their rows.
        if (getAdapter() != null) {
            throw new IllegalStateException("Headers must be added before the adapter is set");
        }
        FrameLayout frame = new FullWidthFrame(getContext());
        frame.addView(view);
        headers.add(frame);
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers, or a null adapter, the adapter is set as is and positions are not
        // offset.
        super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderViewGridAdapter(adapter));
    }

    /** Lays its content out across the whole grid, not one column. */
    private class FullWidthFrame extends FrameLayout {
        FullWidthFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is the grid's measured width minus its padding, so the one cell that holds
            // the header spans the whole row. This relies on the grid having been measured
            // already.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Wraps the grid's adapter, putting one row of cells before the items for each header.
     */
    public class HeaderViewGridAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;
        /**
         * Observers of the wrapper register here; changes in the wrapped adapter are forwarded to
         * them by the observer added below.
         */
        private final DataSetObservable observable = new DataSetObservable();

        HeaderViewGridAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    observable.notifyChanged();
                }

                @Override
                public void onInvalidated() {
                    observable.notifyInvalidated();
                }
            });
        }

        private int headerCells() {
            // At least one column is assumed, so a column count that is not yet positive still
            // gives each header one cell.
            return Math.max(getNumColumns(), 1) * headers.size();
        }

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        /** Re-lays the header rows, for a header whose size changed. */
        public void notifyHeadersChanged() {
            observable.notifyChanged();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            // Header cells have no item and id -1; item positions are shifted back by the header
            // cells.
            return position < cells ? null : adapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            return position < cells ? -1 : adapter.getItemId(position - cells);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position < cells) {
                int columns = Math.max(getNumColumns(), 1);
                // The header index is position / columns. Example: with 3 columns, positions 3 to
                // 5 belong to header 1; position 3 returns its frame and positions 4 and 5 return
                // spacers.
                FrameLayout header = headers.get(position / columns);
                if (position % columns == 0) {
                    return header;
                }
                // The other cells of a header row take the header's height and show nothing;
                // a recycled spacer is measured again, as the header's height may have changed.
                View spacer = convertView instanceof Spacer ? convertView : new Spacer(getContext(), header);
                ((Spacer) spacer).header = header;
                spacer.forceLayout();
                return spacer;
            }
            return adapter.getView(position - cells, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            if (position < cells) {
                // The header's own cell is ITEM_VIEW_TYPE_IGNORE, so the grid never recycles the
                // frame into another position. Spacers get type adapter.getViewTypeCount(), the
                // one extra type counted below.
                return position % Math.max(getNumColumns(), 1) == 0 ? ITEM_VIEW_TYPE_IGNORE : adapter.getViewTypeCount();
            }
            return adapter.getItemViewType(position - cells);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public boolean isEmpty() {
            // Empty only when there are no items and no headers.
            return adapter.isEmpty() && headers.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because header cells are never enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            // Positions inside the header cells are never enabled, so taps there are not reported
            // as item clicks.
            return position >= cells && adapter.isEnabled(position - cells);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }

    /** An empty cell as tall as its row's header. */
    private static class Spacer extends View {
        FrameLayout header;

        Spacer(Context context, FrameLayout header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The spacer keeps the width it is given and takes the last measured height of its
            // row's header.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(header.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }
}
