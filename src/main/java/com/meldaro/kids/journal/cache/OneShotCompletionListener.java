/*
 * Completion callback that playThen installs while a sound is playing, so the caller's action
 * waits for that sound to end. Because it replaces the loop listener for that one completion, the
 * looping completion action does not run then.
 */
package com.meldaro.kids.journal.cache;

import android.media.MediaPlayer;

class OneShotCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioPlayer audioPlayer;
    final Runnable onComplete;

    OneShotCompletionListener(AudioPlayer audioPlayer,
                              Runnable onComplete) {
        this.audioPlayer = audioPlayer;
        this.onComplete = onComplete;
    }

    // Runs the action once, then restores the player's regular completion listener.
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        onComplete.run();
        mediaPlayer.setOnCompletionListener(audioPlayer.completionListener);
    }
}
