/*
 * Wraps a single MediaPlayer as a process-wide singleton that plays sounds stored as entries in a
 * journal's "sdata.dat" archive. playFile and playPageSound extract an entry to a temp file with
 * FileUtils.extractZipEntry, prepareSource resets the player and prepares it asynchronously, and
 * PreparedListener starts playback once it is ready. What happens at the end depends on the
 * completion listener installed last: LoopCompletionListener (from playFile), FinishedListener
 * (from playPageSound) or OneShotCompletionListener (from playThen). pause, resume and seekTo
 * share pausePosition and the paused flag, and release() tears the player down and clears the
 * singleton.
 */
package com.meldaro.kids.journal.cache;

import android.content.Context;
import android.media.MediaPlayer;

import com.meldaro.kids.journal.entity.Journal;
import com.meldaro.kids.journal.entity.PageTextAndSound;
import com.meldaro.kids.journal.sound.podcasts.PlaybackListener;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.StringUtils;
import com.meldaro.kids.journal.viewer.JournalActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioPlayer {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built player;
     * release() sets it back to null, so the next getInstance builds a new one.
     */
    private volatile static AudioPlayer instance;

    /**
     * Static and shared by every instance; setPhrases fills it and playNextPhrase draws from it.
     */
    public static final List<String> correctPhrases = new ArrayList<>();

    public static final List<String> wrongPhrases = new ArrayList<>();

    private final static Object lock = new Object();

    /**
     * Index of the phrase played last, or -1 for none; being static, it survives release().
     */
    private static int lastPhraseIndex = -1;

    /**
     * Run by LoopCompletionListener only while looping is true.
     */
    Runnable completionAction;

    /**
     * The default completion listener, put back by playFile and by OneShotCompletionListener after
     * its one-off action.
     */
    final MediaPlayer.OnCompletionListener completionListener = new LoopCompletionListener(this);

    private final Random random = new Random();

    boolean looping = false;

    final MediaPlayer player;

    /**
     * Restored by resume(); pause() and seekTo() both update it.
     */
    private int pausePosition;

    /**
     * Starts true; only playPageSound, pause and resume change it, and playFile leaves it as it
     * is.
     */
    private boolean paused = true;

    /**
     * Notified by FinishedListener when a page sound ends.
     */
    PlaybackListener listener;

    protected AudioPlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(new PreparedListener(this));
        player.setOnErrorListener(new ErrorListener(this));
    }

    /**
     * With no context, a sounding AudioPlayer is created if none exists yet, whatever the sound
     * preference says.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * The sound preference is read only when the instance is created, so a change takes effect
     * after release(); while one exists, the context is ignored.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = AppHelper.isSoundEnabled(context) ?
                            new AudioPlayer() : new SilentAudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Hook PreparedListener calls after start(); the base class does nothing.
     */
    protected void onPrepared(MediaPlayer mediaPlayer) {
    }

    /**
     * Returns the played index, or -1 when the list is empty. With one phrase it is always 0, even
     * if that repeats. Otherwise it redraws until the index differs from lastIndex: with 3 phrases
     * and lastIndex 1, only 0 or 2 can be returned.
     */
    private int playRandomPhrase(int lastIndex, List<String> phrases) {
        if (phrases.size() == 0) {
            return -1;
        }
        if (phrases.size() == 1) {
            playFile(phrases.get(0));
            return 0;
        }
        int nextIndex;
        do {
            nextIndex = random.nextInt(phrases.size());
        } while (nextIndex == lastIndex);

        playFile(phrases.get(nextIndex));
        return nextIndex;
    }

    /**
     * Replaces both lists but keeps lastPhraseIndex, so the first draw from the new list still
     * avoids that index number.
     */
    public static void setPhrases(Journal journal) {
        correctPhrases.clear();
        correctPhrases.addAll(journal.getCorrectPhrases());
        wrongPhrases.clear();
        wrongPhrases.addAll(journal.getWrongPhrases());
    }

    /**
     * Returns early while something is playing. It takes the first text-and-sound of page 0,
     * extracts it under this journal's archive, and clears paused only if extraction succeeded.
     * FinishedListener is installed even when nothing was extracted.
     */
    public void playPageSound(Journal journal) {
        if (player.isPlaying()) {
            return;
        }
        String pageSound = ((PageTextAndSound) journal.getPageAtPosition(0).getTextAndSounds().get(0)).sound;
        if (StringUtils.isBlank(pageSound)) {
            return;
        }
        // Uses the literal "temp.mp3" rather than getTempFileName(), so a subclass override does
        // not apply here.
        File soundFile = FileUtils.extractZipEntry(pageSound,
                FileUtils.buildFilePath("sdata.dat", journal.id), "temp.mp3");
        if (soundFile != null) {
            prepareSource(soundFile.getAbsolutePath());
            paused = false;
        }
        player.setOnCompletionListener(new FinishedListener(this));
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * While playing, the one-shot listener replaces the current one, so that completion skips the
     * loop action. When idle, onComplete runs at once on the caller's thread.
     */
    public void playThen(Runnable onComplete) {
        if (player.isPlaying()) {
            player.setOnCompletionListener(new OneShotCompletionListener(this, onComplete));
        } else {
            onComplete.run();
        }
    }

    /**
     * A blank path returns before the listener is changed. The archive is found through the static
     * JournalActivity.journalId, not through a Journal argument.
     */
    public void playFile(String filePath) {
        if (StringUtils.isBlank(filePath)) {
            return;
        }
        player.setOnCompletionListener(completionListener);

        File soundFile = FileUtils.extractZipEntry(filePath,
                FileUtils.buildFilePath("sdata.dat", JournalActivity.journalId),
                getTempFileName());
        if (soundFile != null) {
            prepareSource(soundFile.getAbsolutePath());
        }
    }

    /**
     * start() is not called here; PreparedListener calls it when preparation finishes. Exceptions
     * are printed and swallowed, so callers get no failure signal.
     */
    private void prepareSource(String fileName) {
        try {
            player.reset();
            player.setDataSource(fileName);
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    protected String getTempFileName() {
        return "temp.mp3";
    }

    public void setCompletionAction(Runnable completionAction) {
        this.completionAction = completionAction;
    }

    /**
     * After releasePlayer deletes the temp file, clearing instance forces the next getInstance to
     * create a player and re-read the sound preference.
     */
    public static void release() {
        if (instance != null) {
            instance.releasePlayer();
            instance = null;
        }
    }

    public static void stopAndRelease() {
        stopPlayback();
        release();
    }

    /**
     * Leaves the paused flag untouched.
     */
    public static void stopPlayback() {
        if (instance != null && instance.player.isPlaying()) {
            instance.player.stop();
        }
    }

    /**
     * Also stores the position, so a later resume() starts from ms.
     */
    public void seekTo(int ms) {
        pausePosition = ms;
        player.seekTo(ms);
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Acts only while playing and not already paused, recording where to resume.
     */
    public void pause() {
        if (player.isPlaying() && !paused) {
            pausePosition = player.getCurrentPosition();
            paused = true;
            player.pause();
        }
    }

    /**
     * Stores the returned index so the next call avoids repeating it; it becomes -1 when
     * correctPhrases is empty.
     */
    public void playNextPhrase() {
        lastPhraseIndex = playRandomPhrase(lastPhraseIndex, AudioPlayer.correctPhrases);
    }

    /**
     * After release() the MediaPlayer cannot be used again; this instance has to be replaced.
     */
    void releasePlayer() {
        player.release();
        FileUtils.deleteCatalogFile(getTempFileName());
    }

    /**
     * Acts only when stopped and flagged paused; it seeks to the saved position before start().
     */
    public void resume() {
        if (!player.isPlaying() && paused) {
            player.seekTo(pausePosition);
            paused = false;
            player.start();
        }
    }
}
