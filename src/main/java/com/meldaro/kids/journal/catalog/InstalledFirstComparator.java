/*
 * Orders journals with installed ones first, and breaks ties by id in ascending string order.
 */
package com.meldaro.kids.journal.catalog;

import com.meldaro.kids.journal.entity.JournalInfo;

import java.util.Comparator;

// Compares journals to place the installed ones first
class InstalledFirstComparator implements Comparator<JournalInfo> {

    private final StructuredCatalogActivity activity;

    InstalledFirstComparator(StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(JournalInfo firstJournalInfo, JournalInfo secondJournalInfo) {
        if (firstJournalInfo.installed == secondJournalInfo.installed) {
            return firstJournalInfo.id.compareTo(secondJournalInfo.id);
        } else {
            // Boolean order puts false before true, so the result is negated to put installed
            // first: installed against not installed gives 1, negated to -1.
            return new Boolean(firstJournalInfo.installed).compareTo(new Boolean(secondJournalInfo.installed)) * -1;
        }
    }
}
