/*
 * Handles taps on one dealt card. A tap turns the card face up with a 3D rotation and, 600 ms
 * later, posts FlipResultTask. That task either stores this card as the turn's first card or
 * compares it with the stored one and calls onMatched or onMismatch. matchedPairs and firstCard
 * are static, so they are shared by every card and are cleared by resetState before each deal.
 */
package com.meldaro.kids.journal.viewer.page.findapair;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.anim.effects.BaseEffect;
import app.anim.effects.ZoomOutWithAlphaEffect;
import app.anim.effects.flip.FlipImageListener;
import app.anim.effects.flip.Rotate3dAnimation;

import com.meldaro.kids.journal.cache.AudioPlayer;

class FlipCard implements View.OnClickListener {

    FlipBoard.CardInfo info;

    private final ImageView image;
    /**
     * Number of pairs dealt. Reaching it in matchedPairs means the board is finished.
     */
    private int pairCount;
    private boolean flipped = false;

    // number of matched pairs
    private static volatile int matchedPairs;

    FlipBoard board;

    /**
     * Card turned up first in the current turn, or null while waiting for one. FlipResultTask sets
     * and clears it.
     */
    static volatile FlipCard firstCard;

    public FlipCard(FlipBoard board, ImageView image, FlipBoard.CardInfo info, int pairCount) {
        this.board = board;
        this.image = image;
        this.info = info;
        this.pairCount = pairCount;
    }

    /**
     * Rotates about the view's centre for 300 ms and keeps the end state. A face-up tap passes
     * isFirstSide false and a flip-back passes true. The result check is delayed to twice the
     * rotation time, so it runs after the turn has finished.
     */
    private void rotate(float fromDegrees, float toDegrees, ImageView image,
                        boolean isFirstSide, boolean result) {
        final float centerX = image.getWidth() / 2.0f;
        final float centerY = image.getHeight() / 2.0f;
        Animation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY);
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new FlipImageListener(isFirstSide, image, info.front, info.back));
        image.startAnimation(rotation);

        if (result) {
            image.postDelayed(new FlipResultTask(this), 600);
        }
    }

    private void showHint(ImageView image) {
        BaseEffect animation = new ZoomOutWithAlphaEffect(board.getContext(), image);
        animation.setFillAfter(true);
        animation.start();
    }

    public static void resetState() {
        FlipCard.matchedPairs = 0;
        FlipCard.firstCard = null;
    }

    private void scheduleCompletion() {
        // Example: with 6 pairs dealt, the sixth match makes matchedPairs equal 6 and posts the
        // completion task one second later.
        if (FlipCard.matchedPairs == pairCount) {
            image.postDelayed(new BoardCompletedTask(this), 1000);
        }
    }

    /**
     * Called on the second card, while firstCard still points to the first one.
     */
    final void onMatched() {
        FlipCard.matchedPairs++;
        // Removing both listeners leaves matched cards face up and stops them from taking part in
        // later turns.
        image.setOnClickListener(null);
        FlipCard.firstCard.image.setOnClickListener(null);

        showHint(image);
        showHint(FlipCard.firstCard.image);
        AudioPlayer.getInstance(board.getContext()).playFile(info.sound);
        scheduleCompletion();
    }

    private void flipBack() {
        // Clearing flipped lets this card be tapped again in a later turn.
        rotate(0, 90, image, flipped, false);
        flipped = false;
    }

    final void onMismatch() {
        flipBack();
        FlipCard.firstCard.flipBack();
    }

    @Override
    public void onClick(View v) {
        // A card that is already face up ignores taps, so it cannot be counted twice within one
        // turn.
        if (flipped) return;
        rotate(0, -90, image, flipped, true);
        flipped = true;
    }

}
