/*
 * Animates a journal cover between its place in a list and the journal_icon in a description view,
 * using a separate transition ImageView that shows the snapshot's drawable. The constructor finds
 * the three child views and computes offset, the action bar plus status bar height, which is
 * subtracted from screen y positions to place views in the layout. playOpenAnimation moves and
 * scales the overlay from the snapshot bounds to the icon while the description fades in.
 * playCloseAnimation runs the reverse and passes the FragmentManager to its end listener. Without
 * a snapshot, or when animationsEnabled is false, both methods skip animation and only show the
 * description or pop the back stack.
 */
package com.meldaro.kids.journal.catalog.description;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.smeshariki.R;

public class DescriptionTransition {

    /**
     * Read once when the class loads; when false, both play methods take the non-animated path.
     */
    private static final boolean animationsEnabled = AppHelper.isHoneycombOrLater();
    private ImageSnapshot snapshot;
    View descriptionView;
    ImageView journalIcon;
    /**
     * Overlay that is positioned and animated in place of the real icon; its parent must be a
     * FrameLayout, because resizeTransitionView casts its layout params to
     * FrameLayout.LayoutParams.
     */
    ImageView transitionView;
    /**
     * getActionBarHeight returns -1 when the theme has no actionBarSize, which would make offset
     * one less than the status bar height.
     */
    private int offset;

    public DescriptionTransition(View descriptionView, ImageSnapshot snapshot) {
        this.snapshot = snapshot;
        offset = getActionBarHeight(descriptionView.getContext()) + getStatusBarHeight(descriptionView.getContext());

        // Lookups search inside the passed view, so this field is the child with id
        // description_view, not the constructor argument.
        this.descriptionView = descriptionView.findViewById(R.id.description_view);
        journalIcon = descriptionView.findViewById(R.id.journal_icon);
        transitionView = descriptionView.findViewById(R.id.transition_view);
    }

    // fading linear
    private Animation createFadeAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation fadeAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setDuration(300);
        return fadeAnimation;
    }

    // moving-scaling linear
    private Animation createMoveScaleAnimation(float toX, float toY, float startScaleX, float endScaleX, float startScaleY, float endScaleY, Animation.AnimationListener listener) {
        // ABSOLUTE offsets are pixels relative to the view's current position, so toX and toY are
        // deltas, not target coordinates.
        TranslateAnimation moveAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toY);
        // This constructor takes no pivot, so scaling pivots at the top-left corner and the
        // translation lines up top-left corners.
        ScaleAnimation scaleAnimation = new ScaleAnimation(startScaleX, endScaleX, startScaleY, endScaleY);
        AnimationSet transformAnimation = new AnimationSet(true);
        transformAnimation.addAnimation(moveAnimation);
        transformAnimation.addAnimation(scaleAnimation);
        // Fill-after keeps the view drawn at its end position and scale, since view animations do
        // not move the real bounds.
        transformAnimation.setFillAfter(true);
        transformAnimation.setDuration(300);
        transformAnimation.setAnimationListener(listener);
        return transformAnimation;
    }

    /**
     * Example: with a 24 px status bar and a 56 px action bar, a snapshot at screenY 300 gets
     * setY(220).
     */
    private void resizeTransitionView(int width, int height, float x, float y) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) transitionView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        transitionView.setLayoutParams(lp);
        transitionView.setX(x);
        transitionView.setY(y - offset);
    }

    private int getActionBarHeight(Context context) {
        // The TypedArray is recycled straight after reading, so it must not be used after this
        // method.
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        int actionBarSize = a.getDimensionPixelSize(0, -1);
        a.recycle();
        return actionBarSize;
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when no such dimen exists, and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //-------------------------------------------<open>--------------------------------------------

    // step 1
    // hide thumbnail
    // replace transition image with thumbnail
    // resize transition image for animation as thumbnail bounds
    // start fading animation
    // start moving-scaling animation
    public void playOpenAnimation() {
        if (snapshot == null || !animationsEnabled) {
            descriptionView.setVisibility(View.VISIBLE);
            transitionView.setVisibility(View.GONE);
            return;
        }

        // The real icon is hidden so that only the overlay is seen moving.
        journalIcon.setVisibility(View.INVISIBLE);
        transitionView.setImageDrawable(snapshot.drawable);
        resizeTransitionView(snapshot.width, snapshot.height, snapshot.screenX, snapshot.screenY);

        int[] journalIconPosition = new int[2];
        journalIcon.getLocationOnScreen(journalIconPosition);

        // getX and getY are layout positions while the icon position is on screen, so offset is
        // subtracted again. Example: overlay at y 220 (screen 300), icon at screen y 150, offset
        // 80 gives toY = 150 - 220 - 80 = -150, the same as the screen delta.
        float toX = journalIconPosition[0] - transitionView.getX();
        float toY = journalIconPosition[1] - transitionView.getY() - offset;

        descriptionView.startAnimation(createFadeAnimation(0f, 1f));
        // The end scale is icon size over snapshot size; a 200 px wide snapshot moving to a 100 px
        // icon ends at scale 0.5.
        transitionView.startAnimation(createMoveScaleAnimation(
                toX, toY,
                1f, 1f * journalIcon.getWidth() / snapshot.width,
                1f, 1f * journalIcon.getHeight() / snapshot.height,
                new HideAnimationListener(this) // step 2
        ));
    }

    //-------------------------------------------<close>-------------------------------------------

    // step 1
    // find out thumbnail position
    // resize transition image for animation as thumbnail bounds
    // hide thumbnail
    // start fading animation
    // start moving-scaling animation
    public void playCloseAnimation(final FragmentManager fragmentManager) {
        // A second call does nothing while an animation is attached to the description view.
        if (descriptionView.getAnimation() != null)
            return;

        if (snapshot == null || !animationsEnabled) {
            fragmentManager.popBackStack();
            return;
        }

        int[] journalIconPosition = new int[2];
        journalIcon.getLocationOnScreen(journalIconPosition);

        // The overlay gets the snapshot's full size at the icon's screen position; the start scale
        // below shrinks it to icon size.
        resizeTransitionView(snapshot.width, snapshot.height, journalIconPosition[0], journalIconPosition[1]);
        journalIcon.setVisibility(View.INVISIBLE);
        transitionView.setVisibility(View.VISIBLE);

        // Both ends are screen positions, so offset cancels out of the deltas.
        float toX = snapshot.screenX - journalIconPosition[0];
        float toY = snapshot.screenY - journalIconPosition[1];

        descriptionView.startAnimation(createFadeAnimation(1f, 0f));
        transitionView.startAnimation(createMoveScaleAnimation(
                toX, toY,
                1f * journalIcon.getWidth() / snapshot.width, 1f,
                1f * journalIcon.getHeight() / snapshot.height, 1f,
                new ExitAnimationListener(this, fragmentManager) // step 2
        ));
    }

}
