/*
 * MediaPlayer error callback that returns false, so the platform treats the error as unhandled and
 * then invokes the completion listener.
 */
package com.meldaro.kids.journal.cache;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {

    final AudioPlayer audioPlayer;

    ErrorListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }
}
