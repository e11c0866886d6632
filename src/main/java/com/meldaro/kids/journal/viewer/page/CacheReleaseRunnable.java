package com.meldaro.kids.journal.viewer.page;

import com.meldaro.kids.journal.cache.AudioPlayer;

class CacheReleaseRunnable implements Runnable {

    final ShowPageRunnable owner;

    CacheReleaseRunnable(ShowPageRunnable owner) {
        this.owner = owner;
    }

    /**
     * ShowPageRunnable hands this to AudioPlayer.playThen. When it runs, it asks the player for
     * the next phrase.
     */
    @Override
    public void run() {
        AudioPlayer.getInstance(owner.page.context).playNextPhrase();
    }
}
