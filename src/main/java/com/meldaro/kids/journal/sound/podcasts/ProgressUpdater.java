/*
 * Refreshes the seek bar and the elapsed time label from the shared player every 500 ms, reposting
 * itself for as long as the activity's isPlaying flag is true.
 */
package com.meldaro.kids.journal.sound.podcasts;

import com.meldaro.kids.journal.cache.AudioPlayer;

class ProgressUpdater implements Runnable {

    final PodcastPlayerActivity activity;

    ProgressUpdater(PodcastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isPlaying) {
            AudioPlayer player = AudioPlayer.getInstance();
            int currentPosition = player.getPosition();
            // Positions past the duration are not shown, but polling continues.
            if (currentPosition <= player.getDuration()) {
                activity.seekBar.setProgress(TimeFormatter.millisToSeconds(currentPosition));
                activity.elapsedTimeView.setText(TimeFormatter.formatTime(currentPosition));
            }
            activity.handler.postDelayed(this, 500);
        }
    }

}
