/*
 * Handles a tap on an element of a select-several page. Unless the element's position is ignored,
 * the first tap on a view creates a hint image: a correct or wrong mark taken from a page
 * property, or a built-in drawable when none loads. A correct first tap also increments the
 * board's counter. Every later tap on that view only moves its existing hint to the new touch
 * point. The base click handling runs after this in every case.
 */
package com.meldaro.kids.journal.viewer.page.selectseveral;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.entity.Property;
import com.meldaro.kids.journal.sound.SoundEffects;
import com.meldaro.kids.journal.viewer.page.PageLayout;
import com.meldaro.kids.journal.viewer.page.click.ElementClickListener;
import com.meldaro.smeshariki.R;

class AnswerClick extends ElementClickListener {

    final SeveralBoard board;
    final PageElement answer;

    AnswerClick(SeveralBoard board, Context context, PageElement element, ViewPager pager, PageElement answer) {
        super(context, element, pager);
        this.board = board;
        this.answer = answer;
    }

    /**
     * The hint measures 2 by 2 page units and is centred on the last touch. The touch point is
     * relative to the tapped view, so adding the view's left and top converts it to page
     * coordinates. Example: left 100, touchX 40 and widthScale 20 give a width of 40 and a left of
     * 100 + 40 - 20 = 120.
     */
    private void moveHint(View hint, View view) {
        float hintWidth = board.widthScale * 2;
        float hintHeight = board.heightScale * 2;

        PageLayout.PageLayoutParams originalParams = (PageLayout.PageLayoutParams) view.getLayoutParams();
        float leftMargin = originalParams.left + board.touchX - hintWidth / 2;
        float topMargin = originalParams.top + board.touchY - hintHeight / 2;
        hint.setLayoutParams(new PageLayout.PageLayoutParams(Math.round(hintWidth),
                Math.round(hintHeight), Math.round(leftMargin), Math.round(topMargin)));
    }

    @Override
    public void onClick(View v) {
        if (!board.ignored.contains(answer.position)) {

            // Hints are keyed by view, so a correct answer is counted only on its first tap, and
            // repeated taps cannot reach the target early.
            if (!board.hints.containsKey(v)) {
                int defaultId;
                String hintImageKey;
                if (board.correct.contains(answer.position)) {
                    board.counter.increment();
                    SoundEffects.getInstance(board.context).loadCorrectSound();
                    defaultId = R.drawable.click_correct_default;
                    hintImageKey = Property.CommonProperties.CORRECT_CLICK_IMAGE;
                } else {
                    defaultId = R.drawable.click_wrong_default;
                    hintImageKey = Property.CommonProperties.WRONG_CLICK_IMAGE;
                }

                ImageView hint = new ImageView(board.context);

                Bitmap bitmap = board.loadBitmap((String) board.page.getProperty(hintImageKey));
                if (bitmap != null) {
                    hint.setImageBitmap(bitmap);
                } else {
                    hint.setImageResource(defaultId);
                }

                board.addView(hint);
                // Brings the hint in front of the page elements so that it stays visible over
                // them.
                hint.bringToFront();
                board.hints.put(v, hint);
            }

            moveHint(board.hints.get(v), v);
        }

        super.onClick(v);
    }
}
