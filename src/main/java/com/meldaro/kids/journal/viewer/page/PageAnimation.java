/*
 * Contract for a page-level animation that can be started, reset and asked whether it is running.
 */
package com.meldaro.kids.journal.viewer.page;

public interface PageAnimation {

    void start();

    void reset();

    boolean isAnimating();
}
