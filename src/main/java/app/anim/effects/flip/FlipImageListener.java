package app.anim.effects.flip;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * This class listens for the end of the first half of the animation.
 * It then posts a new action that swaps the image and starts the second half.
 */
public final class FlipImageListener implements Animation.AnimationListener {
    /**
     * The fields are public and read only when the animation ends, so changing showSecond before
     * then changes which bitmap is shown.
     */
    public ImageView imageView;
    public boolean showSecond;

    private Bitmap firstBitmap;
    private Bitmap secondBitmap;

    public FlipImageListener(boolean showSecond, ImageView imageView, Bitmap firstBitmap, Bitmap secondBitmap) {
        this.showSecond = showSecond;
        this.imageView = imageView;
        this.firstBitmap = firstBitmap;
        this.secondBitmap = secondBitmap;
    }

    /**
     * The swap is posted instead of run directly, so the image change and the second animation
     * start only after this end callback returns.
     */
    public void onAnimationEnd(Animation animation) {
        //специальная анимация при смене рисунков
        imageView.post(new FlipImageRunnable(showSecond, imageView, firstBitmap, secondBitmap));
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
