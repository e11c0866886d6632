/*
 * Records an ImageView's drawable, size and on-screen position once, at construction. The view
 * must already be laid out, otherwise width and height are still 0.
 */
package com.meldaro.kids.journal.catalog.description;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageSnapshot {
    public Drawable drawable;
    public int width, height; // size
    public int screenX, screenY; // screen location

    public ImageSnapshot(ImageView imageView) {
        this.drawable = imageView.getDrawable();
        width = imageView.getWidth();
        height = imageView.getHeight();

        int[] pos = new int[2];
        imageView.getLocationOnScreen(pos);
        screenX = pos[0];
        screenY = pos[1];
    }
}
