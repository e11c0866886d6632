/*
 * Draws a bitmap cut from the drag scene and is moved under the finger via page layout params in
 * the container. attachAt creates those params and adds the view, so it must come before moveTo.
 * removeFromContainer detaches the view, and detaching recycles the bitmap.
 */
package com.meldaro.kids.journal.viewer.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meldaro.kids.journal.viewer.page.PageLayout;

public class DragShadow extends View {
    private final Bitmap bitmap;
    private final int offsetX;
    private final int offsetY;
    private final float unitScale = 1.0f;
    private float scale;
    private ViewGroup container;
    private PageLayout.PageLayoutParams layoutParams;
    private Paint paint;

    public DragShadow(ViewGroup container,Context context, final Bitmap dragScene,
                      final int shadowX, final int shadowY,
                      final int dragRegionLeft, final int dragRegionTop,
                      final int dragRegionWidth, final int dragRegionHeight) {
        super(context);

        this.container = container;
        Matrix scaler = new Matrix();
        // For any nonzero width this equals unitScale, so the crop keeps its size.
        scale = (0f + unitScale * dragRegionWidth) / dragRegionWidth;
        scaler.setScale(scale, scale);

        this.bitmap = Bitmap.createBitmap(dragScene, dragRegionLeft, dragRegionTop,
                dragRegionWidth, dragRegionHeight, scaler, true);
        offsetX = shadowX;
        offsetY = shadowY;
    }

    void removeFromContainer() {
        container.removeView(this);
    }

    /**
     * Keeps the grabbed point under the finger: with offset (30, 30), a touch at (200, 400) puts
     * the top-left at (170, 370).
     */
    void moveTo(int x, int y) {
        layoutParams.left = x - offsetX;
        layoutParams.top = y - offsetY;
        setLayoutParams(layoutParams);
    }


    public void attachAt(IBinder windowToken, int x, int y) {
        layoutParams = new PageLayout.PageLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                x - offsetX, y - offsetY);
        setLayoutParams(layoutParams);
        container.addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bitmap.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized to the bitmap, so the WRAP_CONTENT params show it whole.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    public void setPaint(Paint paint) {
        // Until a paint is set, the bitmap is drawn with a null paint, which uses default
        // settings.
        this.paint = paint;
        invalidate();
    }

}
