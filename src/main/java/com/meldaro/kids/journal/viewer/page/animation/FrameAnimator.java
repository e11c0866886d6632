/*
 * Plays a frame animation on an image view, loading one bitmap from the journal's files per tick.
 * start posts a FrameTask, which reposts itself every delay milliseconds while running is true and
 * swaps in nextFrame. stop only clears running, and the pending task ends the chain on its next
 * run. The running and scheduled flags and lastBitmap are shared with FrameTask.
 */
package com.meldaro.kids.journal.viewer.page.animation;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.FrameAnimation;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.viewer.JournalActivity;

import java.lang.ref.SoftReference;
import java.util.List;

public class FrameAnimator {

    /**
     * Built on the constructing thread's Looper, so every tick runs on that thread.
     */
    final Handler handler;

    final int delay;

    final SoftReference<ImageView> viewRef;

    /**
     * All paths of all frames in this animation
     */
    private final List<String> framePaths;

    private final FrameAnimation animation;

    boolean running;
    boolean scheduled;

    /**
     * The last bitmap set on image view
     * Needed for explicit recycle
     */
    Bitmap lastBitmap = null;

    // Current frame
    private int frameIndex;

    private boolean stopAtEnd;

    public FrameAnimator(ImageView view,
                         List<String> framePaths,
                         FrameAnimation animation) {
        this.animation = animation;
        this.handler = new Handler();
        this.framePaths = framePaths;
        // Starting at -1 makes the first tick load frame 0 again, after the constructor has
        // already shown it.
        this.frameIndex = -1;
        this.viewRef = new SoftReference<>(view);
        running = false;
        scheduled = false;

        this.delay = animation.delay;

        // Show first frame right now, kept for release() like every later frame
        lastBitmap = loadFrame(0);
        view.setImageBitmap(lastBitmap);
    }

    private Bitmap loadFrame(int n) {
        return FileUtils.loadIdataBitmap(framePaths.get(n), JournalActivity.journalId);
    }

    final Bitmap nextFrame() {
        frameIndex++;
        if (frameIndex >= framePaths.size()) {
            // Set on first frame
            // But also maybe we need to stop
            frameIndex = 0;
            // A non-repeating animation ends on frame 0: this tick still returns that frame, and
            // the next tick sees running false.
            if (stopAtEnd) {
                stop();
            }
        }

        return loadFrame(frameIndex);
    }

    public FrameAnimation getAnimation() {
        return animation;
    }

    public void setStopAtEnd(boolean stopAtEnd) {
        this.stopAtEnd = stopAtEnd;
    }

    public synchronized void start() {
        running = true;

        // A chain that is already posted keeps running, so repeated starts never add a second
        // chain that would double the frame rate.
        if (scheduled) return;

        FrameTask task = new FrameTask(this);
        handler.post(task);
    }

    public synchronized void stop() {
        running = false;
    }

    public void release() {
        running = false;
        if (lastBitmap != null) {
            lastBitmap.recycle();
        }
    }

}
