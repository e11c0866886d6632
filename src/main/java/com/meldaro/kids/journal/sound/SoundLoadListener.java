package com.meldaro.kids.journal.sound;

import android.media.SoundPool;

/**
 * One listener per SoundEffects instance. It reads the shared static volume when a load finishes,
 * not when the load was requested.
 */
class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SoundEffects owner;

    SoundLoadListener(SoundEffects owner) {
        this.owner = owner;
    }

    // Plays a sample as soon as it is loaded, then frees it.
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        owner.playSound(SoundEffects.volume, sampleId);
        soundPool.unload(sampleId);
    }
}
