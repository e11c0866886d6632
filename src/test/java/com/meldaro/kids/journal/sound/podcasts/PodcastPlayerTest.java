/*
 * Plays the first-page sound of journal j001 in PodcastPlayerActivity, with every media file
 * reported as 20 seconds long. The test advances the main looper's clock to drive playback. It
 * checks the title and duration, the play/pause toggle on the AudioPlayer singleton, a seek
 * through SeekListener, the reset at the end and a replay from the start, then leaves with back.
 */
package com.meldaro.kids.journal.sound.podcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meldaro.kids.journal.HostRun;
import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.smeshariki.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/** The podcast player on journal j001's first page sound (20 s here). */
@RunWith(RobolectricTestRunner.class)
public class PodcastPlayerTest {

    @Before
    public void setUp() throws Exception {
        // Gives every source a duration of 20000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        HostRun.installJournal("j001");
    }

    @Test
    public void itPlaysPausesSeeksAndResetsAtTheEnd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PodcastPlayerActivity.class).putExtra("journal_id", "j001");
        PodcastPlayerActivity player = Robolectric.buildActivity(PodcastPlayerActivity.class, intent).setup().get();
        // playPauseButton is set once the podcast has loaded, so its presence means the player is
        // ready.
        HostRun.waitFor("the podcast", () -> player.playPauseButton != null);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("Forest Friends", ((TextView) player.findViewById(R.id.podcast_title)).getText().toString());
        assertEquals("00:20", player.durationView.getText().toString());
        // A 20000 ms track gives a bar maximum of 20, one step per second.
        assertEquals(20, player.seekBar.getMax());
        assertEquals("it plays, so the button offers Pause", R.drawable.ic_pause,
                shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());

        player.playPauseButton.performClick();
        assertTrue(AudioPlayer.getInstance().isPaused());
        player.playPauseButton.performClick();
        assertFalse(AudioPlayer.getInstance().isPaused());

        player.seekBar.setProgress(15);
        // setProgress alone does not call the listener's touch callbacks, so onStopTrackingTouch
        // is called directly to seek to 15 s.
        new SeekListener(player, AudioPlayer.getInstance()).onStopTrackingTouch(player.seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(player.seekBar.getProgress() >= 15);

        // 15 s plus the 1 s above plus these 6 s passes the 20 s end. After that the bar returns
        // to 0 and the elapsed time to its default text.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(0, player.seekBar.getProgress());
        assertEquals(player.getString(R.string.default_podcast_time), player.elapsedTimeView.getText().toString());

        player.playPauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // A position above 0 after one second shows playback restarted from the start instead of
        // staying at the end.
        assertTrue("played again from the start", AudioPlayer.getInstance().getPosition() > 0);

        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
