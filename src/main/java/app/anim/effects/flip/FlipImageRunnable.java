/*
 * Completes a flip: it sets one of two bitmaps on the image view, then turns the view about its
 * vertical center line from edge-on back to flat.
 */
package app.anim.effects.flip;

import android.graphics.Bitmap;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * This class is responsible for swapping the image and starting the second
 * half of the animation.
 */
final class FlipImageRunnable implements Runnable {
    private final Bitmap firstBitmap;
    private final Bitmap secondBitmap;
    private final ImageView imageView;
    private final boolean showSecond;

    public FlipImageRunnable(boolean showSecond, ImageView imageView, Bitmap firstBitmap, Bitmap secondBitmap) {
        this.showSecond = showSecond;
        this.imageView = imageView;
        this.firstBitmap = firstBitmap;
        this.secondBitmap = secondBitmap;
    }

    public void run() {
        // Size is read when the runnable runs, so the pivot is the current center; a 200x100 view
        // turns about (100, 50).
        float centerX = imageView.getWidth() / 2f;
        float centerY = imageView.getHeight() / 2f;
        Rotate3dAnimation rotation;

        // showSecond picks both the bitmap and the start angle's sign, -90 for the second image
        // and 90 for the first, so each ends at 0.
        if (showSecond) {
            imageView.setImageBitmap(secondBitmap);
            rotation = new Rotate3dAnimation(-90, 0, centerX, centerY);
        } else {
            imageView.setImageBitmap(firstBitmap);
            rotation = new Rotate3dAnimation(90, 0, centerX, centerY);
        }
        rotation.setDuration(350);
        // Keeps the final 0-degree frame after the animation ends.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());

        imageView.startAnimation(rotation);
    }
}
