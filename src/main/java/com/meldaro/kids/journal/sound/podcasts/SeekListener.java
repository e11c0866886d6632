/*
 * Seeks the player when the user releases the seek bar. The bar counts whole seconds, so its
 * progress is converted to milliseconds, for example 90 becomes 90000.
 */
package com.meldaro.kids.journal.sound.podcasts;

import android.widget.SeekBar;

import com.meldaro.kids.journal.cache.AudioPlayer;

class SeekListener implements SeekBar.OnSeekBarChangeListener {

    final PodcastPlayerActivity activity;
    final AudioPlayer player;

    SeekListener(PodcastPlayerActivity activity, AudioPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /**
     * Changes during dragging are ignored; seeking happens only on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        player.seekTo(TimeFormatter.secondsToMillis(seekBar.getProgress()));
    }
}
