/*
 * Base adapter for a sectioned grid list whose section header stays pinned at the top. Subclasses
 * supply section and item counts, items, ids, cell views and headers, and this class turns them
 * into rows of getNumberOfColumns cells. Every list position is a row, not an item, so getCount,
 * getSectionForPosition and getView count rows per section by rounding item counts up to whole
 * rows. The same object serves as the list's scroll listener, which calls loadMore near the end
 * while mHasMore is set; getCount adds one trailing row for that case.
 */
package com.br.belrorix.liber.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.br.belrorix.liber.R;
import com.br.belrorix.util.Components.PinnedHeaderListView;

public abstract class PinnedHeaderBaseAdapter extends BaseAdapter implements ListAdapter, PinnedHeaderListView.PinnedHeaderAdapter,
        AbsListView.OnScrollListener {

    /**
     * Must stay at least 1, because the row arithmetic divides by it and zero would throw in
     * getCount.
     */
    private int mNumberOfColumns = 1;
    private Context mContext;
    /**
     * Public and settable; getCount reads it for the extra row and onScroll reads it to decide on
     * loadMore.
     */
    public boolean mHasMore = false;

    public PinnedHeaderBaseAdapter(Context context) {
        mContext = context;

        mNumberOfColumns = 1;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public boolean getHasMore() {
        return mHasMore;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        // Each section rounds up to whole rows. With 2 columns and sections of 5 and 2 items,
        // 5/2=2 plus 1 for the remainder, and 2/2=1, giving 4 rows, or 5 with mHasMore.
        int counter = 0;
        int sections = getNumberOfSections();
        for (int i = 0; i < sections; i++) {

            counter = counter
                    + getNumberOfItensInSections(i)
                    / mNumberOfColumns
                    + ((getNumberOfItensInSections(i) % mNumberOfColumns == 0) ? 0 : 1);
        }

        // Linha extra para carregar mais itens
        if(mHasMore && counter > 0){
            counter++;
        }
        return counter;
    }

    public int getNumberOfRowsInSections(int section) {
        return getNumberOfItensInSections(section) / mNumberOfColumns
                + ((getNumberOfItensInSections(section) % mNumberOfColumns == 0) ? 0 : 1);
    }

    public int getFirstItemIndexInSection(int section) {
        int res = 0;
        for (int i = 0; i < section; i++) {
            res += getNumberOfItensInSections(i);
        }
        return res;
    }

    /**
     * Counts rows, as the list's positions do. With one column and sections of 3 and 2 items,
     * position 4 gives section 1 (4-3=1, then 1-2<0). Any position past the last row, including
     * the load-more row, gives -1.
     */
    public int getSectionForPosition(int position) {
        int sections = getNumberOfSections();
        int pos = position;
        for (int i = 0; i < sections; i++) {
            pos -= getNumberOfRowsInSections(i);
            if (pos < 0) {
                return i;
            }
        }
        return -1;
    }

    public int getFirstIndexOfSection(int section) {
        // Only sections beyond the count give -1; a section equal to the count passes and returns
        // the total item count.
        if (section > getNumberOfSections()) {
            return -1;
        }
        int res = 0;
        for (int i = 0; i < section; i++) {
            res += getNumberOfItensInSections(i);
        }
        return res;
    }

    @Override
    public Object getItem(int position) {

        int section = getSectionForPosition(position);

        // With one column a row is one item, so subtracting the items of earlier sections gives
        // the index inside the section: with sections of 3 and 2, position 4 gives section 1 and
        // item 4-3=1.
        int pos = position - getFirstIndexOfSection(section);
        return getItemInSection(pos, section);

    }

    @Override
    public long getItemId(int position) {
        int section = getSectionForPosition(position);
        int pos = position - getFirstIndexOfSection(section);
        return getIdInSection(pos, section);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);

        // A row is inflated from the container layout holding the header and the cells; a recycled
        // view without cell_container is re-inflated below.
        if(convertView == null){
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.tablecell_container_with_header,
                    parent, false);
        }
        LinearLayout cellContainerView = (LinearLayout) convertView.findViewById(R.id.cell_container);
        if(cellContainerView == null){
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.tablecell_container_with_header,
                    parent, false);
            cellContainerView = (LinearLayout) convertView.findViewById(R.id.cell_container);
        }
        int cellsUsed = 0;
        // The row's place in its section times the columns gives the index of its first item.
        int index = position;
        // With 2 columns and sections of 5 and 2, position 2 is row 2 of section 0, so index is 4
        // and only cell 0 is filled; position 3 is row 0 of section 1, so index is 0 and both
        // cells are filled.
        for (int s = 0; s < section; s++) index -= getNumberOfRowsInSections(s);
        index *= getNumberOfColumns();
        int count = getNumberOfItensInSections(section);
        for (int i = 0; i < getNumberOfColumns(); i++) {
            if (index + i < count) {
                View recycledView = cellContainerView.getChildAt(i);
                if(recycledView != null){
                    // The old cell is detached before it is handed to the subclass, because a view
                    // that still has a parent cannot be added again at slot i.
                    cellContainerView.removeViewAt(i);
                }
                View itView = getView(index + i, section,
                        recycledView, cellContainerView);

                // Zero width with weight 1 splits the row evenly among the filled cells.
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                itView.setLayoutParams(linearLayoutParams);

                cellContainerView.addView(itView, i);
                cellsUsed++;
            } else {
                // Slots past the section's last item are emptied. The weight sum then equals the
                // number of filled cells.
                // Later slots go too, at once: removing one by one would shift the later cells left,
                // past the slots still to be checked.
                View recycledView = cellContainerView.getChildAt(i);
                if(recycledView != null){
                    cellContainerView.removeViews(i, cellContainerView.getChildCount() - i);
                }
            }
        }

        // Recycled rows carry the previous row's header state, so the header is rebound on every
        // call.
        bindSectionHeader(convertView, position);


        cellContainerView.setWeightSum(cellsUsed);

        return convertView;

    }

    protected void bindSectionHeader(View itemView, int position ) {

        // Positions at or past getCount leave the header untouched.
        if(position >= getCount()){
            return;
        }
        View headerView = itemView.findViewById(R.id.list_item_header);
        int section = getSectionForPosition(position);
        configureHeaderForSection(section, headerView);

        // A header shows only on the first row of a section: position 0, or a row whose previous
        // row lies in another section.
        if(position == 0){
            headerView.setVisibility(View.VISIBLE);
        } else{
            int previousSection = getSectionForPosition(position - 1);
            if(section != previousSection){
                headerView.setVisibility(View.VISIBLE);

            } else {
                headerView.setVisibility(View.GONE);
            }
        }

    }


    public abstract int getNumberOfSections();

    public abstract int getNumberOfItensInSections(int section);

    public abstract void configureHeaderForSection(int section, View headerView);

    public abstract Object getItemInSection(int position, int section);

    public abstract Long getIdInSection(int position, int section);

    public abstract View getView(int itemPositoin, int section,
                                 View recycledView, ViewGroup cellContainerView);

    @Override
    public int getPinnedHeaderState(int position) {
        // With no rows, or with a negative position, there is nothing to pin.
        if (getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        if (position < 0) {
            return PINNED_HEADER_GONE;
        }

        // The header should get pushed up if the top item shown
        // is the last item in a section.
        int section = getSectionForPosition(position);
        // If position+1 is in another section, or past the end (-1), the top item is the last of
        // its section. PINNED_HEADER_PUSHED_UP makes the pinned header slide up.
        int nextSectionPosition = getSectionForPosition(position + 1);
        if (section != nextSectionPosition) {
            return PINNED_HEADER_PUSHED_UP;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // Reuses the in-list header binding, so the pinned header must be, or contain, the view
        // with id list_item_header.
        bindSectionHeader(header, position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Fires once the last visible row reaches the second-to-last row: with a total of 20,
        // first 15 and 4 visible, 19 >= 19. Nothing here clears mHasMore, so loadMore runs on each
        // such callback until setHasMore(false); an empty visible range never triggers it.
        if (mHasMore && (firstVisibleItem + visibleItemCount >= totalItemCount - 1) && visibleItemCount > 0) {
            loadMore();
        }
    }

    public abstract void loadMore();

    public int getNumberOfColumns() {
        return mNumberOfColumns;
    }

    public void setNumberOfColumns(int mNumberOfColumns) {
        this.mNumberOfColumns = mNumberOfColumns;
    }

}
