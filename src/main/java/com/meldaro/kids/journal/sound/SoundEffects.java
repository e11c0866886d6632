/*
 * Plays short effects through a process-wide SoundPool singleton. getInstance stores the context
 * statically and refreshes the static volume on every call. loadCorrectSound starts an
 * asynchronous load of an asset; SoundLoadListener then plays the sample through playSound and
 * unloads it. Stream ids are kept so stopAll can stop any running effect before the next one, and
 * release() frees the pool and clears the singleton.
 */
package com.meldaro.kids.journal.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.meldaro.smeshariki.R;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class SoundEffects {

    private final static Object lock = new Object();

    private static volatile SoundEffects instance;

    private static Context context;

    private SoundPool pool;

    private final Set<Integer> streamIds;

    /**
     * Reset to 1 on each getInstance, then set to the music stream's volume when an AudioManager
     * is available; SoundLoadListener passes it to playSound.
     */
    static int volume = 1;

    protected SoundEffects() {
        // One stream at most, so a new effect preempts the previous one.
        pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        pool.setOnLoadCompleteListener(new SoundLoadListener(this));
        streamIds = new HashSet<>();
    }

    /**
     * The context is stored even when the instance already exists, so loadCorrectSound uses the
     * latest one. The sound preference is checked only at creation.
     */
    public static SoundEffects getInstance(Context context) {
        SoundEffects.context = context;
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = isSoundEnabled(context) ?
                            new SoundEffects() : new SilentSoundEffects();
                }
            }
        }
        volume = 1;
        if (context != null) {
            AudioManager audioManager = ((AudioManager)
                    context.getSystemService(Context.AUDIO_SERVICE));
            if (audioManager != null) {
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
        return instance;
    }

    /**
     * Stops every tracked stream first. It returns quietly once release() has nulled the pool, and
     * otherwise records the new stream id for stopAll.
     */
    final void playSound(int volume, Integer soundId) {
        stopAll();
        if (pool == null) return;
        int streamId = pool.play(soundId, volume, volume, 1, 0, 1);
        streamIds.add(streamId);
    }

    /**
     * A null context counts as sound on, and an unset preference defaults to true.
     */
    private static boolean isSoundEnabled(Context context) {
        if (context == null) {
            return true;
        }
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_use_sound), true);
    }

    public synchronized static void release() {
        if (instance != null) {
            instance.releasePool();
            instance = null;
        }
    }

    /**
     * Static, and acts on the current singleton; the id set is emptied after stopping.
     */
    public static synchronized void stopAll() {
        if (instance != null) {
            for (Integer streamId : instance.streamIds) {
                instance.pool.stop(streamId);
            }
            instance.streamIds.clear();
        }
    }

    private void releasePool() {
        pool.release();
        pool = null;
    }

    /**
     * Returns once the pool is released. Loading is asynchronous, so playback happens later in
     * SoundLoadListener. It needs a non-null context from an earlier getInstance call, and an
     * IOException is only printed.
     */
    public synchronized void loadCorrectSound() {
        if (pool == null) {
            return;
        }
        try {
            AssetFileDescriptor afd = context.getAssets().openFd("correct_click.mp3");
            pool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
