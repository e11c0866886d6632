/*
 * Fragment that shows the damaged_catalog layout, whose button starts a catalog retry through
 * RetryClickListener.
 */
package com.meldaro.kids.journal.catalog.error;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meldaro.smeshariki.R;

public class CatalogErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.damaged_catalog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener is attached in onViewCreated, so each recreated view gets it again.
        view.findViewById(R.id.damaged_catalog_view_button).setOnClickListener(new RetryClickListener(this));
    }
}
