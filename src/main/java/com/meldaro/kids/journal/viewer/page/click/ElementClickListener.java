/*
 * Handles a click on a page element's image, taking the first of three outcomes in priority order.
 * A non-blank link opens in the browser; failing that, an ON_CLICK frame animation starts through
 * AnimationManager; otherwise the element's click action runs. A click action may swap the image,
 * play a sound, run an effect and jump to another page. The jump waits until the effect ends.
 */
package com.meldaro.kids.journal.viewer.page.click;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.anim.effects.BaseEffect;

import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.kids.journal.entity.ElementClickAction;
import com.meldaro.kids.journal.entity.FrameAnimation;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.entity.enums.AnimationStart;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.StringUtils;
import com.meldaro.kids.journal.viewer.JournalActivity;
import com.meldaro.kids.journal.viewer.page.animation.AnimationFactory;
import com.meldaro.kids.journal.viewer.page.animation.AnimationManager;

public class ElementClickListener implements View.OnClickListener {

    final ViewPager pager;
    private final Context context;
    private PageElement element;
    /**
     * When false, the click action's newImage is ignored, while its sound, effect and page jump
     * still run.
     */
    private boolean updateImage = true;

    public ElementClickListener(Context context, PageElement element, ViewPager pager) {
        this.context = context;
        this.element = element;
        this.pager = pager;
    }

    public void setUpdateImage(boolean updateImage) {
        this.updateImage = updateImage;
    }

    @Override
    public void onClick(View view) {
        // The listener must be attached to an ImageView; any other view throws ClassCastException
        // here.
        ImageView image = (ImageView) view;
        if (StringUtils.isNotBlank(element.link)) {
            AppHelper.openUrlInBrowser(context, element.link);
            return;
        }

        FrameAnimation fa = element.frameAnimation;
        // A frame animation that starts on open does not block the click action below.
        if (fa != null && fa.start == AnimationStart.ON_CLICK) {
            AnimationManager.startOnClick(fa);
            return;
        }

        ElementClickAction clickAction = element.clickAction;
        if (clickAction != null) {
            // change image
            if (!StringUtils.isBlank(clickAction.newImage) && updateImage) {
                image.setImageBitmap(FileUtils.loadIdataBitmap(clickAction.newImage, JournalActivity.journalId));
            }

            // play music
            if (!StringUtils.isBlank(clickAction.sound)) {
                AudioPlayer.getInstance(context).playFile(clickAction.sound);
            }

            Runnable goToPageRunnable = null;
            if (clickAction.goToPage != null) {
                // create go to page action
                goToPageRunnable = new GoToPageRunnable(this, clickAction);
            }

            // NONE gives a null effect. Any other effect receives the page jump as its end action,
            // which is null when there is no jump.
            BaseEffect animator = AnimationFactory.createAnimator(clickAction.animation, context, image);
            if (animator != null) {
                animator.startWithEndAction(goToPageRunnable);
            } else if (goToPageRunnable != null) {
                // no animation, just perform this action
                goToPageRunnable.run();
            }


        }
    }
}
