/*
 * Single-method contract that MainFragment implements to renotify its grid on demand.
 */
package com.meldaro.kids.journal.catalog.main;

public interface Refreshable {

    public void refresh();

}
