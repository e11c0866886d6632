/*
 * Runnable that moves the shared AudioPlayer on to its next phrase, reaching the context through
 * the PageCompletedRunnable that created it.
 */
package com.meldaro.kids.journal.viewer.page;

import com.meldaro.kids.journal.cache.AudioPlayer;

class NextPhraseRunnable implements Runnable {

    final PageCompletedRunnable owner;

    NextPhraseRunnable(PageCompletedRunnable owner) {
        this.owner = owner;
    }

    /**
     * PageCompletedRunnable hands this to AudioPlayer.playThen. When it runs, it asks the player for
     * the next phrase.
     */
    @Override
    public void run() {
        AudioPlayer.getInstance(owner.page.context).playNextPhrase();
    }
}
