package com.meldaro.kids.journal.catalog.empty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldaro.kids.journal.catalog.main.BaseFragment;
import com.meldaro.smeshariki.R;

/**
 * Shows one message in the empty_lib layout. The one-argument constructor keeps the message in the
 * arguments too, so a fragment recreated through the no-argument constructor shows it again.
 */
public class CatalogEmptyFragment extends BaseFragment {

    private String text;

    public CatalogEmptyFragment() {
    }

    public CatalogEmptyFragment(String text) {
        this.text = text;
        Bundle args = new Bundle();
        args.putString("text", text);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_lib, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            text = getArguments().getString("text");
        }
        ((TextView) view.findViewById(R.id.empty_catalog_text)).setText(text);
    }
}
