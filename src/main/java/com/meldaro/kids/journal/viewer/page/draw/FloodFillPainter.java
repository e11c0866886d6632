/*
 * Colors enclosed areas of an outline picture on tap. fillAt maps the touch to outline pixels, and
 * floodFill marks the reachable transparent area in fillMask. applyMask paints that mask into
 * paintedBitmap, which collects all fills so far. The result is shown under the original image.
 * fillMask lives only from floodFill to the end of fillAt.
 */
package com.meldaro.kids.journal.viewer.page.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.meldaro.kids.journal.util.DisplayUtils;

import java.util.LinkedList;
import java.util.Queue;

public class FloodFillPainter {

    private boolean[][] fillMask;
    private int fillColor;
    private Bitmap outlineBitmap;
    private Bitmap originalBitmap;
    /**
     * Accumulates all fills at the outline bitmap's size. It is blank after construction and after
     * resetView.
     */
    private Bitmap paintedBitmap;

    public FloodFillPainter(Bitmap original, Bitmap outline, int color) {
        fillColor = color;
        outlineBitmap = outline;
        originalBitmap = original;
        paintedBitmap = Bitmap.createBitmap(
                outline.getWidth(), outline.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private int pixelAt(int[] pixels, int width, int x, int y) {
        return pixels[x + y * width];
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    // Scanline fill over the transparent area; marks filled pixels and the opaque pixels bordering them.
    private void floodFill(Point point, int fromColor, int toColor, Bitmap bitmap) {
        // The mask is allocated before the equal-color return, so applyMask sees an empty mask
        // rather than null.
        fillMask = new boolean[bitmap.getWidth()][bitmap.getHeight()];
        if (fromColor == toColor) {
            return;
        }
        Queue<Point> queue = new LinkedList<>();
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Point seed = point;
        while (seed != null) {
            int x = seed.x;
            final int py = seed.y;
            // Walks left to the start of the transparent run. A seed on an opaque pixel fills
            // nothing, because the rightward loop below stops at once.
            while (x > 0 && isTransparent(pixelAt(pixels, width, x - 1, py))) {
                x--;
            }
            boolean addAbove = false;
            boolean addBelow = false;
            while (x < width && isTransparent(pixelAt(pixels, width, x, py))) {
                // With an opaque fill color, this makes the pixel non-transparent, so it is never
                // filled or queued twice.
                pixels[(width * py) + x] = toColor;
                fillMask[x][py] = true;

                // Opaque pixels touching the run are marked too, so the fill reaches under the
                // outline's edge.
                if (py + 1 < height && !isTransparent(pixelAt(pixels, width, x, py + 1))) {
                    fillMask[x][py + 1] = true;
                }
                if (x + 1 < width && !isTransparent(pixelAt(pixels, width, x + 1, py))) {
                    fillMask[x + 1][py] = true;
                }
                if (x - 1 >= 0 && !isTransparent(pixelAt(pixels, width, x - 1, py))) {
                    fillMask[x - 1][py] = true;
                }
                if (py - 1 >= 0 && !isTransparent(pixelAt(pixels, width, x, py - 1))) {
                    fillMask[x][py - 1] = true;
                }
                // One seed is queued per transparent stretch above and below. The flag re-arms
                // after an opaque pixel, so two gaps above queue two seeds.
                if (!addAbove && py > 0 && isTransparent(pixelAt(pixels, width, x, py - 1))) {
                    queue.add(new Point(x, py - 1));
                    addAbove = true;
                } else if (addAbove && py > 0 && !isTransparent(pixelAt(pixels, width, x, py - 1))) {
                    addAbove = false;
                }
                if (!addBelow && py < height - 1 && isTransparent(pixelAt(pixels, width, x, py + 1))) {
                    queue.add(new Point(x, py + 1));
                    addBelow = true;
                } else if (addBelow && py < height - 1 && !isTransparent(pixelAt(pixels, width, x, py + 1))) {
                    addBelow = false;
                }

                x++;
            }
            seed = queue.poll();
        }
    }

    private boolean isTransparent(int pixel) {
        // Pixels with alpha under 50 count as open area, so faint edge pixels are filled over.
        return Color.alpha(pixel) < 50;
    }

    /**
     * After release, none of the bitmaps may be drawn, including the original image shown in the
     * zone view.
     */
    public void release() {
        recycleBitmap(outlineBitmap);
        recycleBitmap(originalBitmap);
        recycleBitmap(paintedBitmap);
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    /**
     * The target bitmap must be at least the mask's size. The sizes come from fillMask, so
     * floodFill must have run first.
     */
    public void applyMask(Bitmap bitmap, int paintColor) {
        int width = fillMask.length;
        int height = fillMask[0].length;
        int[] pixels = new int[width * height];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (fillMask[x][y]) {
                    pixels[y * width + x] = paintColor;
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }


    public void resetView(ImageView imageView) {
        imageView.setImageBitmap(originalBitmap);
        recycleBitmap(paintedBitmap);
        paintedBitmap = Bitmap.createBitmap(
                outlineBitmap.getWidth(), outlineBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }


    public void fillAt(ImageView imageView, MotionEvent event) {
        DisplayUtils.Placement placement = DisplayUtils.alignDefault(
                outlineBitmap.getWidth(), outlineBitmap.getHeight(), imageView.getWidth(), imageView.getHeight());

        // Removes the centering margin, treating placement as the image's drawn size, then scales
        // to bitmap pixels. For a 1000-wide view showing an 800-wide image of a 400-wide bitmap, a
        // touch at 500 maps to 400, then to pixel 200.
        int eventX = Math.round(event.getX()) - (imageView.getWidth() - placement.width) / 2;
        int eventY = Math.round(event.getY()) - (imageView.getHeight() - placement.height) / 2;

        int x = Math.round((eventX * 1f) * outlineBitmap.getWidth() / (placement.width));
        int y = Math.round((eventY * 1f) * outlineBitmap.getHeight() / (placement.height));
        // Touches outside the image, or on a pixel already painted in the current color, do
        // nothing.
        if (x < 0 || y < 0 || x >= outlineBitmap.getWidth() || y >= outlineBitmap.getHeight()
                || paintedBitmap.getPixel(x, y) == fillColor)
            return;
        floodFill(new Point(x, y), Color.TRANSPARENT, fillColor, outlineBitmap);

        applyMask(paintedBitmap, fillColor);

        Bitmap drawingBitmap;
        {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            drawingBitmap = Bitmap.createBitmap(
                    outlineBitmap.getWidth(), outlineBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas commonCanvas = new Canvas(drawingBitmap);
            // The original is drawn over the fills, so fills show only where the original is not
            // fully opaque.
            commonCanvas.drawBitmap(paintedBitmap, 0, 0, paint);
            commonCanvas.drawBitmap(originalBitmap, 0, 0, paint);
        }

        fillMask = null;
        imageView.setImageBitmap(drawingBitmap);
    }
}
