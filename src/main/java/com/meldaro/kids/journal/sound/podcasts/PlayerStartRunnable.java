/*
 * Runs shortly after playback starts. It sizes the seek bar to the track length in whole seconds,
 * shows the formatted duration and begins the periodic progress updates.
 */
package com.meldaro.kids.journal.sound.podcasts;

import com.meldaro.kids.journal.cache.AudioPlayer;

class PlayerStartRunnable implements Runnable {

    final PodcastPlayerActivity activity;
    final AudioPlayer player;

    PlayerStartRunnable(PodcastPlayerActivity activity, AudioPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void run() {

        int duration = player.getDuration();
        activity.seekBar.setMax(TimeFormatter.millisToSeconds(duration));
        activity.durationView.setText(TimeFormatter.formatTime(duration));
        activity.startProgressUpdates();

    }

}
