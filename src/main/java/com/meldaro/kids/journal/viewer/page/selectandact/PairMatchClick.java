/*
 * Handles a tap on the second element of a pair. The base click handling always runs, with image
 * updating turned off. The pair completes only if the board's selection is this pair's first
 * element. Completion dims the partner, clears the selection, swaps this element's image when a
 * new one is configured, and ticks the board's tracker.
 */
package com.meldaro.kids.journal.viewer.page.selectandact;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.meldaro.kids.journal.entity.ElementClickAction;
import com.meldaro.kids.journal.entity.ElementsPair;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.util.StringUtils;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.kids.journal.viewer.page.click.ElementClickListener;

class PairMatchClick extends ElementClickListener {

    final PairBoard board;

    final ElementsPair pair;
    final PageElement secondElement;

    final ImageView image;

    PairMatchClick(PairBoard board, Context context, PageElement element,
                   ViewPager pager, ElementsPair pair, PageElement secondElement, ImageView image) {
        super(context, element, pager);
        this.board = board;
        this.pair = pair;
        this.secondElement = secondElement;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        // Image updating is turned off before the base handler runs, because any image change for
        // a completed pair is applied below.
        this.setUpdateImage(false);
        super.onClick(v);
        // With no selection or another pair's first element selected, the tap gets only the base
        // handling.
        if (board.selected == pair.first) {
            ImageView selectedImage = board.imageViews.get(board.selected);
            if (selectedImage != null) {
                // The partner is hidden while its looping selection zoom is cleared and its
                // listener removed, then shown again semi-transparent, so it can no longer be
                // selected.
                selectedImage.setVisibility(View.INVISIBLE);
                selectedImage.clearAnimation();
                selectedImage.setOnClickListener(null);

                ViewUtils.makeSemiTransparent(selectedImage);

                selectedImage.setVisibility(View.VISIBLE);
            }
            // the pair is done: nothing stays selected, so a second tap here doesn't count again
            board.selected = -1;

            ElementClickAction clickAction = secondElement.clickAction;
            if (clickAction != null && StringUtils.isNotBlank(clickAction.newImage)) {
                image.setImageBitmap(board.loadBitmap(clickAction.newImage));
            }

            // One tick per completed pair, so the tracker reaches its target when every pair is
            // done.
            board.tracker.tick();
        }
    }

}
