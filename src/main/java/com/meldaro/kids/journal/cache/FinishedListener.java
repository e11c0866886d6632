/*
 * Completion callback installed by playPageSound that passes the end of playback to the
 * AudioPlayer's PlaybackListener and does nothing when no listener is set.
 */
package com.meldaro.kids.journal.cache;

import android.media.MediaPlayer;

class FinishedListener implements MediaPlayer.OnCompletionListener {

    final AudioPlayer audioPlayer;

    FinishedListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (audioPlayer.listener != null) {
            audioPlayer.listener.onPlaybackCompleted();
        }
    }
}
