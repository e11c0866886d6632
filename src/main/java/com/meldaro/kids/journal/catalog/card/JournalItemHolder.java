/*
 * Looks up the card's six views once by id so the presenter can bind them without searching again.
 * A field stays null if the layout lacks that id. Below Honeycomb, ellipsizing is turned off for
 * the description.
 */
package com.meldaro.kids.journal.catalog.card;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldaro.smeshariki.R;

public class JournalItemHolder {
    public ImageView icon;
    public TextView priceView;
    public TextView descriptionView;
    public TextView titleView;
    public TextView buyButton;
    public TextView demoButton;

    public JournalItemHolder(View view) {
        icon = view.findViewById(R.id.journal_icon);
        buyButton = view.findViewById(R.id.journal_buy_button);
        priceView = view.findViewById(R.id.journal_price);
        descriptionView = view.findViewById(R.id.journal_description);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && descriptionView != null) {
            descriptionView.setEllipsize(null);
        }
        titleView = view.findViewById(R.id.journal_title);
        demoButton = view.findViewById(R.id.journal_demo_button);
    }
}
