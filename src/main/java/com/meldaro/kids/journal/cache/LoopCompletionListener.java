/*
 * Default completion callback that each AudioPlayer holds in completionListener; it runs the
 * completion action only when looping is on and an action is set.
 */
package com.meldaro.kids.journal.cache;

import android.media.MediaPlayer;

class LoopCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioPlayer audioPlayer;

    LoopCompletionListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (audioPlayer.looping && audioPlayer.completionAction != null) {
            audioPlayer.completionAction.run();
        }
    }
}
