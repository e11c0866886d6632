/*
 * Plays a journal's sound as a podcast, with a play/pause button, a seek bar and labels for
 * elapsed and total time. onCreate starts a PodcastLoadTask, whose result reaches showJournal.
 * showJournal binds the views, starts the sound on the shared AudioPlayer and registers this
 * activity for completion. The isPlaying flag ties the helpers together: startProgressUpdates sets
 * it, ProgressUpdater keeps polling only while it is true, and completion or exit clears it. After
 * that, PlayPauseClickListener restarts playback through showJournal.
 */
package com.meldaro.kids.journal.sound.podcasts;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.meldaro.kids.journal.BaseActivity;
import com.meldaro.kids.journal.entity.Journal;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.smeshariki.R;

public class PodcastPlayerActivity extends BaseActivity implements PlaybackListener {

    ImageView playPauseButton;
    SeekBar seekBar;
    TextView elapsedTimeView;
    TextView durationView;
    boolean isPlaying;
    Journal journal;
    /**
     * Created on the UI thread with the activity, so ProgressUpdater reposts itself onto the UI
     * thread.
     */
    Handler handler = new Handler();

    void showJournal(Journal journal) {
        this.journal = journal;

        ImageView logo = findViewById(R.id.podcast_logo);
        playPauseButton = findViewById(R.id.podcast_play_pause);
        TextView podcastTitle = findViewById(R.id.podcast_title);
        seekBar = findViewById(R.id.podcast_length);
        elapsedTimeView = findViewById(R.id.podcast_time_remain);
        durationView = findViewById(R.id.podcast_duration);

        podcastTitle.setText(journal.name);
        // The logo is the image of the first element on the first page, so the journal needs at
        // least one page with at least one element.
        logo.setImageBitmap(FileUtils.loadIdataBitmap(((PageElement) journal.getPageAtPosition(0).getElements().get(0)).image, journal.id));

        AudioPlayer player = AudioPlayer.getInstance();

        playPauseButton.setOnClickListener(new PlayPauseClickListener(this, player));

        player.playPageSound(journal);
        player.setListener(this);

        // Duration and progress setup are posted 500 ms later and only while isPlaying is false,
        // so a call during playback does not start a second update loop.
        if (!isPlaying) {
            new Handler().postDelayed(new PlayerStartRunnable(this, player), 500);
        }

        seekBar.setOnSeekBarChangeListener(new SeekListener(this, player));

    }

    final void stopAndExit() {
        isPlaying = false;
        AudioPlayer.stopAndRelease();
        finish();
    }

    final void startProgressUpdates() {
        isPlaying = true;
        runOnUiThread(new ProgressUpdater(this));
    }

    @Override
    public void onPlaybackCompleted() {
        // Clearing isPlaying stops the ProgressUpdater loop on its next run. The views then go
        // back to their starting state.
        isPlaying = false;
        AudioPlayer.stopAndRelease();
        seekBar.setProgress(0);
        playPauseButton.setImageResource(R.drawable.ic_play);
        elapsedTimeView.setText(R.string.default_podcast_time);
    }

    @Override
    public void onBackPressed() {
        stopAndExit();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast_player);

        String journalId = getIntent().getExtras().getString("journal_id");
        new PodcastLoadTask(this, journalId).execute();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable actionBarImage = ContextCompat.getDrawable(this, R.drawable.button_close);
        getSupportActionBar().setHomeAsUpIndicator(actionBarImage);

        toolbar.setNavigationOnClickListener(new CloseClickListener(this));

    }
}
