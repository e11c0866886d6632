/*
 * Shows each JournalInfo in a grid_view_item view, reusing convertView and binding it through a
 * new CatalogItemPresenter and JournalItemHolder. getView inflates its own layout instead of the
 * resource passed to super.
 */
package com.meldaro.kids.journal.catalog.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.util.ObjectsCompat;

import com.meldaro.kids.journal.catalog.card.CatalogItemPresenter;
import com.meldaro.kids.journal.catalog.card.JournalItemHolder;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.smeshariki.R;

import java.util.List;

public class JournalListAdapter extends ArrayAdapter<JournalInfo> {

    private Activity activity;

    public JournalListAdapter(Activity activity, List<JournalInfo> journalInfo) {
        super(activity, android.R.layout.simple_list_item_activated_1, journalInfo);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JournalInfo journalInfo = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.grid_view_item, parent, false);
        }

        // rebind only when the view shows another journal
        if (!ObjectsCompat.equals(convertView.getTag(), journalInfo.hashCode())) {
            // The tag stores the journal's hashCode; a recycled view with an equal hash is
            // returned unchanged, while a new view (null tag) or a different hash is bound again,
            // so equal hash codes count as the same journal.
            convertView.setTag(journalInfo.hashCode());
            new CatalogItemPresenter(activity, journalInfo, new JournalItemHolder(convertView)).bind();
        }

        return convertView;

    }
}
