/*
 * Runs a drawing page in one of two modes, chosen by whether the page has a shape. Without a
 * shape, the zone element becomes a free-draw surface, and the listed elements become regions the
 * child must draw over. With a shape, the zone image gets a flood-fill painter that colors tapped
 * areas. onPageReady reads the properties, bindClickListener builds the painter, swatch listeners
 * and regions, and onPostInit applies the color and passes the sorted regions on.
 */
package com.meldaro.kids.journal.viewer.page.draw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.ElementsList;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.entity.Property;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.page.PageLayout;
import com.meldaro.kids.journal.viewer.page.PageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawPageView extends PageView {

    protected DrawingSurfaceView surface;
    private int zonePosition;
    private String shape;

    FloodFillPainter painter;
    private ImageView zoneView;
    private float thickness;
    /**
     * Holds the current color as a hex string without '#'. It starts from the page property and is
     * replaced by swatch taps.
     */
    String color = null;

    private List<Integer> elementPositions;
    private List<DrawElementRegion> regions;
    private List<Integer> colorChooserPositions;
    View selectedView = null;

    public DrawPageView(Context context, JournalPage page, BlockableViewPager pager, int width, int height) {
        super(context, page, pager, width, height);
    }

    private boolean hasShape() {
        return shape != null;
    }

    protected DrawingSurfaceView createSurface() {
        return new DrawingSurfaceView(pager, context, this);
    }

    /**
     * Pushes the current color to the tool the mode uses. Color.parseColor throws on a malformed
     * string, so color must be hex such as "FF0000". Brush width is thickness scaled by
     * widthScale, so 10 at 1.5 gives 15.
     */
    final void applyColor() {
        int color = Color.parseColor("#" + this.color);
        if (hasShape()) {
            painter.setFillColor(color);
        } else {
            surface.setBrush(Math.round(widthScale * thickness), color);
        }
    }

    @Override
    protected ImageView createImageView(PageElement element) {
        // In free-draw mode the surface stands in for the zone element's image. It is kept in
        // surface for later brush and region calls.
        if (element.position == zonePosition && !hasShape())
            return surface = createSurface();
        else
            return createElementView(element);
    }

    @Override
    protected void bindClickListener(PageElement element, ImageView iv) {
        // In fill mode the zone view's image, which must be a BitmapDrawable, becomes the
        // painter's original picture. The shape bitmap is the outline the painter fills within.
        if (hasShape() && element.position == zonePosition) {
            zoneView = iv;
            painter = new FloodFillPainter(((BitmapDrawable) zoneView.getDrawable()).getBitmap(),
                    loadBitmap(shape), Color.parseColor("#" + color));

            zoneView.setOnTouchListener(new DrawTouchListener(this));
        } else if (colorChooserPositions.contains(element.position)) {
            iv.setOnClickListener(new ColorSwatchClickListener(this, context, element, pager, element));
        } else {
            super.bindClickListener(element, iv);
            // An element listed more than once yields one region per listing, each with that
            // listing's index. The bounds come from the layout params, in page coordinates.
            if (elementPositions.contains(element.position)) {
                PageLayout.PageLayoutParams lp = (PageLayout.PageLayoutParams) iv.getLayoutParams();
                for (int i = 0; i < elementPositions.size(); i++) {
                    if (element.position == elementPositions.get(i)) {
                        regions.add(new DrawElementRegion(i, new Rect(lp.left, lp.top, lp.left + lp.width, lp.top + lp.height), element, iv));
                    }
                }
            }
        }
    }

    protected ImageView createElementView(PageElement element) {
        return super.createImageView(element);
    }

    @Override
    public void reset() {
        super.reset();
        if (hasShape()) {
            painter.resetView(zoneView);
        } else {
            // The first setRegions call shifted these regions into surface coordinates and
            // replaced their bounds in place. Shifting them again here would offset them twice.
            surface.setRegions(regions, false);
        }
    }

    @Override
    public boolean isAnimating() {
        return !hasShape();
    }

    @Override
    protected void onPageReady() {
        ElementsList elements = (ElementsList) page.getProperty(Property.Draw.ELEMENTS);

        // A missing list property leaves an empty list, so no region or swatch is bound.
        elementPositions = elements == null ? (new ArrayList<Integer>()) : elements.getElements();
        regions = new ArrayList<>();

        ElementsList colorChooserElements = (ElementsList) page.getProperty(Property.Draw.COLOR_CHOOSER);

        colorChooserPositions = colorChooserElements == null ? (new ArrayList<Integer>()) : colorChooserElements.getElements();

        // Thickness and zone are unboxed directly, so these properties must be present.
        thickness = (float) page.getProperty(Property.Draw.THICKNESS);
        color = (String) page.getProperty(Property.Draw.COLOR);
        zonePosition = (int) page.getProperty(Property.Draw.ZONE);
        shape = (String) page.getProperty(Property.Draw.SHAPE);
    }

    @Override
    protected void onPostInit() {
        applyColor();
        // Binding adds regions in whatever order elements are bound in. Sorting restores the order
        // of the draw elements list.
        Collections.sort(regions, new ElementOrderComparator(this));
        if (!hasShape())
            surface.setRegions(regions, true);
    }

    @Override
    public void release() {
        super.release();
        if (hasShape()) {
            painter.release();
        }
    }

    public static class DrawElementRegion {
        public int index;
        public Rect bounds;
        public PageElement element;
        public ImageView view;

        public DrawElementRegion(int i, Rect r, PageElement el, ImageView iv) {
            index = i;
            bounds = r;
            element = el;
            view = iv;
        }

        @Override
        public String toString() {
            return index + ". Element position: " + element.position + ", name: " + element.name;
        }
    }
}
