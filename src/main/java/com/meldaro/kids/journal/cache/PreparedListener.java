/*
 * Prepared callback for AudioPlayer's prepareAsync that starts playback as soon as the source is
 * ready, then passes the player to AudioPlayer's onPrepared hook.
 */
package com.meldaro.kids.journal.cache;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final AudioPlayer audioPlayer;

    PreparedListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        audioPlayer.onPrepared(mediaPlayer);
    }
}
