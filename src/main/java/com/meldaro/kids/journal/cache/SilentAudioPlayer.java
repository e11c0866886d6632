/*
 * AudioPlayer chosen when sound is off; only playFile is overridden, as a no-op.
 */
package com.meldaro.kids.journal.cache;

public class SilentAudioPlayer extends AudioPlayer {

    SilentAudioPlayer() {
    }

    @Override
    public void playFile(String filePath) {
    }
}
