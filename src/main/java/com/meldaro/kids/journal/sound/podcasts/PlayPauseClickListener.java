/*
 * Toggles podcast playback from the play/pause button and switches its icon between pause and play
 * to match the new state.
 */
package com.meldaro.kids.journal.sound.podcasts;

import android.view.View;

import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.smeshariki.R;

class PlayPauseClickListener implements View.OnClickListener {

    final PodcastPlayerActivity activity;
    final AudioPlayer player;

    PlayPauseClickListener(PodcastPlayerActivity activity, AudioPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        // after the end the player is released: the podcast starts again on a new one
        if (!activity.isPlaying) {
            // showJournal starts the sound again and schedules the duration and progress setup, so
            // the button shows pause right away.
            activity.showJournal(activity.journal);
            activity.playPauseButton.setImageResource(R.drawable.ic_pause);
            return;
        }
        // While playing, the player's own paused state decides whether to resume or pause.
        if (player.isPaused()) {
            player.resume();
            activity.playPauseButton.setImageResource(R.drawable.ic_pause);
        } else {
            player.pause();
            activity.playPauseButton.setImageResource(R.drawable.ic_play);
        }
    }

}
