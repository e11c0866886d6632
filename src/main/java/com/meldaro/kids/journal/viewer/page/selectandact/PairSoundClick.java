/*
 * Handles a tap on the first element of a pair. Each tap plays the element's click sound if one is
 * set. A new selection stops the zoom on the previously selected view, records this element's
 * position on the board, and starts a repeating zoom on this view.
 */
package com.meldaro.kids.journal.viewer.page.selectandact;

import android.view.View;
import android.widget.ImageView;

import app.anim.effects.BaseEffect;
import app.anim.effects.ZoomInEffect;

import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.kids.journal.entity.ElementClickAction;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.util.StringUtils;

class PairSoundClick implements View.OnClickListener {

    final PairBoard board;
    final PageElement element;
    final ImageView image;

    PairSoundClick(PairBoard board, PageElement element, ImageView image) {
        this.board = board;
        this.element = element;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        ElementClickAction clickAction = element.clickAction;
        if (clickAction != null && !StringUtils.isBlank(clickAction.sound)) {
            AudioPlayer.getInstance(board.context).playFile(element.clickAction.sound);
        }

        // Tapping the selected element again only replays the sound, which keeps the running zoom
        // from restarting.
        if (board.selected == element.position) {
            return;
        }

        // With nothing selected the key is -1, and SparseArray returns null for a missing key, so
        // no animation is cleared.
        ImageView selectedImage = board.imageViews.get(board.selected);
        if (selectedImage != null) {
            selectedImage.clearAnimation();
        }

        board.selected = element.position;

        BaseEffect animation = new ZoomInEffect(board.context, image);
        animation.setFillAfter(true);
        // The zoom repeats 10 times, marking the selection until it is cleared or matched.
        animation.setRepeatCount(10);
        animation.start();
    }

}
