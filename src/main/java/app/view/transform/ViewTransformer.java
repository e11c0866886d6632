/*
 * Imitates a view's own rotation, scale, translation and alpha properties with a zero-length
 * Animation that stays attached to the view and keeps its final transformation. obtain keeps one
 * instance per view in a weak map and replaces it whenever the view's current animation is
 * something else. Each geometric setter records the old on-screen bounds, stores the value, then
 * invalidates the parent over the union of old and new bounds; applyTransformation rebuilds the
 * matrix from the stored fields on every draw. The view is held weakly, so methods that need it do
 * nothing or return 0 once it is collected.
 */
package app.view.transform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformer extends Animation {
    /**
     * Версия Android ниже 3.0 (API 11), где у {@link View} нет собственных свойств трансформации.
     */
    public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
    /**
     * Keys are weak, and each value reaches its view only through viewRef, so an entry does not
     * keep its own key alive.
     */
    private static final WeakHashMap<View, ViewTransformer> instances = new WeakHashMap<View, ViewTransformer>();
    /**
     * @see View#setPivotX(float)
     */
    private boolean hasPivot;
    /**
     * @see View#setPivotX(float)
     */
    private float pivotX;
    /**
     * @see View#setPivotY(float)
     */
    private float pivotY;
    /**
     * @see View#setRotationX(float)
     */
    private float rotationX;
    /**
     * @see View#setRotationY(float)
     */
    private float rotationY;
    /**
     * @see View#setRotation(float)
     */
    private float rotationZ;
    /**
     * @see View#setTranslationX(float)
     */
    private float translationX;
    /**
     * @see View#setTranslationY(float)
     */
    private float translationY;
    /**
     * Позволяет отобразить 3D-трансформации.
     */
    private final Camera camera;
    /**
     * Weak so that the static map and this transformer do not keep the view from being collected.
     */
    private final WeakReference<View> viewRef;
    /**
     * Прозрачность.
     */
    private float alpha = 1;
    /**
     * Горизонтальное масштабирование.
     *
     * @see View#setScaleX(float)
     */
    private float scaleX = 1;
    /**
     * Вертикальное масштабирование.
     *
     * @see View#setScaleY(float)
     */
    private float scaleY = 1;
    /**
     * Scratch objects reused on every setter call; boundsBefore keeps the area from before the
     * latest change until invalidateParent reads it.
     */
    private final RectF boundsBefore = new RectF();
    private final RectF boundsAfter = new RectF();
    private final Matrix matrix = new Matrix();

    private ViewTransformer(View view) {
        camera = new Camera();
        setDuration(0); // Анимация происходит мгновенно.
        setFillAfter(true); // В конце анимации трансформация применяется к view
        // Attaching itself as the view's animation is what obtain later checks through
        // getAnimation.
        view.setAnimation(this);
        viewRef = new WeakReference<>(view);
    }

    /**
     * Возвращает экземпляр, привязанный к view.
     * Если у view установлена другая анимация, создается новый экземпляр {@link ViewTransformer}.
     */
    public static ViewTransformer obtain(View view) {
        ViewTransformer transformer = instances.get(view);
        // A new instance is made when none is stored or when another animation has replaced this
        // one; its values start from the defaults, not the old instance's.
        if (transformer == null || transformer != view.getAnimation()) {
            transformer = new ViewTransformer(view);
            instances.put(view, transformer);
        }
        return transformer;
    }

    /**
     * Builds the transform in m in this order: rotation about the pivot, then scale about the
     * pivot, then translation. A rotation overwrites m through getMatrix, while the other steps
     * post-concatenate onto what m holds.
     */
    private void transformMatrix(Matrix m, View view) {
        float width = view.getWidth();
        float height = view.getHeight();
        boolean hasPivot = this.hasPivot;
        // The view's center is used unless hasPivot is set; a 200x100 view pivots at (100, 50).
        float pivotX = hasPivot ? this.pivotX : width / 2;
        float pivotY = hasPivot ? this.pivotY : height / 2;
        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;
        if ((rotationX != 0) || (rotationY != 0) || (rotationZ != 0)) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(m);
            camera.restore();
            // Camera rotates about the origin, so the pivot is moved there first and back
            // afterwards.
            m.preTranslate(-pivotX, -pivotY);
            m.postTranslate(pivotX, pivotY);
        }
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        if ((scaleX != 1.0f) || (scaleY != 1.0f)) {
            m.postScale(scaleX, scaleY);
            // postScale scales about the origin, moving the pivot p to s*p; translating by
            // -(p/w)*(s*w - w) = -p*(s-1) restores it. With width 200, pivot 100 and scaleX 2 that
            // is -100.
            m.postTranslate(-(pivotX / width) * ((scaleX * width) - width), -(pivotY / height) * ((scaleY * height) - height));
        }
        // Translation comes last, so it shifts in parent pixels, unaffected by scale or rotation.
        m.postTranslate(this.translationX, this.translationY);
    }

    /**
     * Maps the view's local rectangle through the current transform, then offsets it by left and
     * top into parent coordinates.
     */
    private void computeBounds(RectF bounds, View view) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        transformMatrix(matrix, view);
        matrix.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());
        // Edges are swapped if reversed, so union and the invalidate rectangle always get left <=
        // right and top <= bottom.
        if (bounds.right < bounds.left) {
            final float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    /**
     * Repaints in the parent the union of the old and new bounds, so pixels at both positions are
     * redrawn. floor and ceil round outward, turning 10.4..20.6 into 10..21. The parent must be a
     * View for the cast to succeed.
     */
    private void invalidateParent() {
        View view = viewRef.get();
        if (view == null) return;
        if (view.getParent() == null) return;
        RectF boundsAfter = this.boundsAfter;
        computeBounds(boundsAfter, view);
        boundsAfter.union(boundsBefore);
        ((View) view.getParent()).invalidate(
                (int) Math.floor(boundsAfter.left),
                (int) Math.floor(boundsAfter.top),
                (int) Math.ceil(boundsAfter.right),
                (int) Math.ceil(boundsAfter.bottom));
    }

    /**
     * Must run before a field changes, so boundsBefore reflects the old transform.
     */
    private void captureBounds() {
        View view = viewRef.get();
        if (view == null) return;
        computeBounds(boundsBefore, view);
    }

    /**
     * Текущая прозрачность.
     */
    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            // Прозрачность не меняет границы, достаточно перерисовать сам view
            View view = viewRef.get();
            if (view != null) view.invalidate();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        View view = viewRef.get();
        if (view == null) return;

        transformation.setAlpha(alpha);
        transformMatrix(transformation.getMatrix(), view);
    }

    public float getRotationZ() {
        return rotationZ;
    }

    /**
     * Соответствует {@link View#setRotation(float)}.
     */
    public void setRotationZ(float rotationZ) {
        // Every geometric setter uses the same order: skip equal values, capture old bounds,
        // assign, invalidate the parent. Assigning before capturing would lose the old area and
        // leave stale pixels.
        if (this.rotationZ != rotationZ) {
            captureBounds();
            this.rotationZ = rotationZ;
            invalidateParent();
        }
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        if (this.rotationX != rotationX) {
            captureBounds();
            this.rotationX = rotationX;
            invalidateParent();
        }
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            captureBounds();
            this.rotationY = rotationY;
            invalidateParent();
        }
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            captureBounds();
            this.scaleX = scaleX;
            invalidateParent();
        }
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            captureBounds();
            this.scaleY = scaleY;
            invalidateParent();
        }
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            captureBounds();
            this.translationX = translationX;
            invalidateParent();
        }
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            captureBounds();
            this.translationY = translationY;
            invalidateParent();
        }
    }

    public float getX() {
        View view = viewRef.get();
        // Absolute x in the parent: left plus translationX.
        return view == null ? 0 : view.getLeft() + translationX;
    }

    public void setX(float value) {
        View view = viewRef.get();
        if (view == null) return;
        // Converts an absolute x into a translation; with left 30 and value 50, translationX
        // becomes 20.
        setTranslationX(value - view.getLeft());
    }

    public float getY() {
        View view = viewRef.get();
        return view == null ? 0 : view.getTop() + translationY;
    }

    public void setY(float value) {
        View view = viewRef.get();
        if (view == null) return;
        // Same conversion on the vertical axis, relative to the view's top.
        setTranslationY(value - view.getTop());
    }
}
