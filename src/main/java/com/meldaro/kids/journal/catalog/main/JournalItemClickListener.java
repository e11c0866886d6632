/*
 * Opens the description for a tapped grid cell: it maps the adapter position to an index in the
 * fragment's category journal list and passes the cell's journal_icon and that journal to
 * ViewUtils.showDescription.
 */
package com.meldaro.kids.journal.catalog.main;

import android.view.View;
import android.widget.AdapterView;

import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

class JournalItemClickListener implements AdapterView.OnItemClickListener {

    final MainFragment mainFragment;
    final HeaderGridView gridView;

    JournalItemClickListener(MainFragment mainFragment, HeaderGridView gridView) {
        this.mainFragment = mainFragment;
        this.gridView = gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each header row fills numColumns cells; with 3 columns and 1 header, position 5 maps to
        // journal 2.
        final JournalInfo info = mainFragment.category.journalsInfo.get(position - gridView.getNumColumns() * gridView.getHeaderViewCount()); // skip the header cells
        ViewUtils.showDescription(mainFragment.getActivity().getSupportFragmentManager(), view.findViewById(R.id.journal_icon), info);
    }
}
