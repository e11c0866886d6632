/*
 * Callback for the end of playback. PodcastPlayerActivity implements it and registers itself with
 * the player.
 */
package com.meldaro.kids.journal.sound.podcasts;

public interface PlaybackListener {

    void onPlaybackCompleted();

}
