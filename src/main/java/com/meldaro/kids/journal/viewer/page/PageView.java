/*
 * Builds and draws one journal page on a 25 by 15 unit grid scaled to the given pixel size. The
 * constructor reads the completion indicator, renders the background once into an off-screen
 * bitmap for onDraw to blit, then adds an image view and an optional scrolling text view per
 * element. It calls the onPostInit hook last. Element bitmaps are cached by file name and recycled
 * together in release(); background bitmaps are loaded uncached and recycled right after drawing.
 * start() activates the completion element and schedules the page-completed step, while reset()
 * restores the original bitmaps of click-swapped images.
 */
package com.meldaro.kids.journal.viewer.page;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldaro.kids.journal.entity.FrameAnimation;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.entity.Property;
import com.meldaro.kids.journal.entity.enums.ElementAlign;
import com.meldaro.kids.journal.util.DisplayUtils;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.StringUtils;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.JournalActivity;
import com.meldaro.kids.journal.viewer.page.animation.AnimationFactory;
import com.meldaro.kids.journal.viewer.page.animation.AnimationManager;
import com.meldaro.kids.journal.viewer.page.click.ElementClickListener;
import com.meldaro.kids.journal.viewer.page.click.SoundClickListener;

import app.anim.effects.BaseEffect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageView extends PageLayout implements PageAnimation {

    public Context context;
    public BlockableViewPager pager;
    public JournalPage page;
    protected int pageWidth;
    protected int pageHeight;
    /**
     * Pixels per grid unit, set in the constructor from the page size.
     */
    public float widthScale = -1;
    public float heightScale = -1;

    /**
     * Background rendered once in the constructor; it stays null if creation fails, and onDraw
     * then draws nothing.
     */
    private Bitmap pageBitmap;
    private final Paint shadePaint;
    private final Paint highlightPaint;
    /**
     * Translucent blue drawn behind element and text views only when debugMode is on.
     */
    private final int highlightColor = Color.argb(100, 75, 154, 233);
    /**
     * Shared by every element using the same file; entries are recycled only in release().
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Images whose click swaps in a new image, mapped to their original bitmap so reset() can put
     * it back.
     */
    private final Map<ImageView, Bitmap> animatedImages = new HashMap<ImageView, Bitmap>();
    /**
     * Image view of the element whose position matches completionIndicator; null if none matches.
     */
    private ImageView completionView;
    /**
     * Element position marking page completion; -1 when the page lacks the property.
     */
    protected Integer completionIndicator;

    public PageView(Context context, JournalPage page, BlockableViewPager pager, int pageWidth, int pageHeight) {
        super(context);
        this.pager = pager;
        setWillNotDraw(false);
        this.context = context;
        this.page = page;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        // A 1000 by 600 page gives 40 pixels per unit on both axes, so an element at x 5 starts at
        // 200 px.
        widthScale = 1f * pageWidth / 25;
        heightScale = 1f * pageHeight / 15;

        shadePaint = new Paint();
        shadePaint.setARGB(100, 0, 0, 0);

        highlightPaint = new Paint();
        highlightPaint.setARGB(50, 75, 154, 233);

        // The indicator is read before addElements, which compares each element's position with it
        // to choose completionView.
        readCompletionIndicator();
        renderBackground();
        addElements(page.getElements());
        onPostInit();
    }

    public Bitmap loadBitmap(String fileName) {
        return loadBitmap(fileName, true);
    }

    /**
     * With cache true, a hit returns the shared instance and a failed null load is not stored, so
     * it is retried next time. With cache false, the caller owns the bitmap and may recycle it.
     */
    private Bitmap loadBitmap(String fileName, boolean cache) {
        if (cache && bitmapCache.containsKey(fileName)) {
            return bitmapCache.get(fileName);
        }
        Bitmap bitmap = FileUtils.loadIdataBitmap(fileName, JournalActivity.journalId);
        if (bitmap != null && cache) {
            bitmapCache.put(fileName, bitmap);
        }
        return bitmap;
    }

    /**
     * Subclasses may return a customised view; addElements then sets its bitmap, params and
     * listeners.
     */
    protected ImageView createImageView(PageElement element) {
        return new ImageView(context);
    }

    /**
     * Hook for subclasses, called once the completion indicator has been read.
     */
    protected void onPageReady() {
        // does nothing
    }

    /**
     * Gives the completion element its click image, a page jump and its effect. Progress and audio
     * follow 200 ms later. completionView is only set when an element's position matched the
     * indicator.
     */
    public void start() {
        if (completionView != null) {
            PageElement completionElement = page.getElementAtPosition(completionIndicator - 1);
            if (completionElement.clickAction != null) {
                completionView.setImageBitmap(loadBitmap(completionElement.clickAction.newImage));
                completionView.setOnClickListener(new GoToPageClickListener(this, completionElement));
                BaseEffect effect = AnimationFactory.createAnimator(completionElement.clickAction.animation,
                        context, completionView);
                if (effect != null) {
                    effect.start();
                }
            }
        }
        // The completion step is posted whether or not a completion element exists.
        postDelayed(new PageCompletedRunnable(this), 200);
    }

    public boolean isAnimating() {
        return false; // does nothing
    }

    /**
     * imageIsWider is true when the box's width-to-height ratio exceeds the bitmap's, so the
     * fitted image leaves horizontal space and only left/right alignments matter. Otherwise the
     * space is vertical and only top/bottom alignments matter. Any other alignment, such as TOP
     * with horizontal space, centers the image.
     */
    private ImageView.ScaleType scaleTypeFor(boolean imageIsWider, PageElement element) {
        if (imageIsWider) {
            if (element.align == ElementAlign.TOP_LEFT || element.align == ElementAlign.LEFT || element.align == ElementAlign.BOTTOM_LEFT) {
                return ImageView.ScaleType.FIT_START;
            }
            if (element.align == ElementAlign.TOP_RIGHT || element.align == ElementAlign.RIGHT || element.align == ElementAlign.BOTTOM_RIGHT) {
                return ImageView.ScaleType.FIT_END;
            }
        } else {
            if (element.align == ElementAlign.TOP_LEFT || element.align == ElementAlign.TOP || element.align == ElementAlign.TOP_RIGHT) {
                return ImageView.ScaleType.FIT_START;
            }
            if (element.align == ElementAlign.BOTTOM_LEFT || element.align == ElementAlign.BOTTOM || element.align == ElementAlign.BOTTOM_RIGHT) {
                return ImageView.ScaleType.FIT_END;
            }
        }
        return ImageView.ScaleType.FIT_CENTER;
    }

    /**
     * Only images registered in animatedImages are restored, so the image start() swaps into
     * completionView comes back only if its element was registered.
     */
    public void reset() {
        for (Map.Entry<ImageView, Bitmap> entry : animatedImages.entrySet()) {
            ImageView imageView = entry.getKey();
            imageView.clearAnimation();
            imageView.setImageBitmap(entry.getValue());
        }
    }

    /**
     * Accepts null because any load may fail.
     */
    protected void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Recycles the background and every cached element bitmap; the page's views must not be drawn
     * afterwards, since Android can't draw a recycled bitmap.
     */
    public void release() {
        animatedImages.clear();
        recycleBitmap(pageBitmap);
        for (Bitmap bitmap : bitmapCache.values()) {
            recycleBitmap(bitmap);
        }
        bitmapCache.clear();
    }

    private void drawBackground(Canvas canvas) {
        Bitmap bitmap;
        switch (page.backgroundType) {
            case COLOR:
                // Colors are stored without the leading '#', for example FF8800; Color.parseColor
                // throws IllegalArgumentException on a malformed value.
                if (!StringUtils.isBlank(page.color)) {
                    canvas.drawColor(Color.parseColor("#" + page.color));
                }
                break;
            case IMAGE:
                if (!StringUtils.isBlank(page.background)) {
                    bitmap = loadBitmap(page.background, false);
                    if (bitmap != null) {
                        // The placement picks the source region of the bitmap, which is then
                        // stretched over the full page rectangle.
                        DisplayUtils.Placement placement = DisplayUtils.fitInside(bitmap.getWidth(), bitmap.getHeight(), pageWidth, pageHeight);
                        canvas.drawBitmap(bitmap, new Rect(placement.x, placement.y, placement.x + placement.width, placement.y + placement.height), new Rect(0, 0, pageWidth, pageHeight), null);
                    }
                    // The bitmap was loaded with caching off, so recycling it leaves element
                    // images of the same file intact.
                    recycleBitmap(bitmap);
                }
                break;
            case IMAGE_STRETCH:
                if (!StringUtils.isBlank(page.background)) {
                    bitmap = loadBitmap(page.background, false);
                    if (bitmap != null) {
                        // A null source rectangle draws the whole bitmap, scaled to fill the page
                        // even if its aspect ratio differs.
                        canvas.drawBitmap(bitmap, null, new Rect(0, 0, pageWidth, pageHeight), null);
                    }
                    recycleBitmap(bitmap);
                }
                break;
            case TILE:
                drawTiledBackground(canvas);
                break;
        }
    }

    private void drawTiledBackground(Canvas canvas) {
        if (StringUtils.isBlank(page.background)) {
            return;
        }
        // uncached, as it is recycled below and elements may use the same file
        Bitmap bitmap = loadBitmap(page.background, false);
        if (bitmap == null) {
            return;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // Using <= adds one extra tile per axis for any remainder: a 500-pixel page with 120-pixel
        // tiles draws columns 0 to 4, reaching 600 px, and the canvas clips the overflow.
        for (int column = 0; column <= pageWidth / width; column++) {
            for (int row = 0; row <= pageHeight / height; row++) {
                canvas.drawBitmap(bitmap, column * width, row * height, null);
            }
        }
        recycleBitmap(bitmap);
    }

    private Bitmap createBackgroundBitmap() {
        // A null result leaves the page without a pre-rendered background, as renderBackground
        // shows.
        return FileUtils.loadBitmapWithGcRetry(new BitmapProviderImpl(this));
    }

    private void readCompletionIndicator() {
        completionIndicator = (Integer) page.getProperty(Property.CommonProperties.COMPLETION_INDICATOR);
        // A missing property becomes -1, so start() and addElements never read a null indicator.
        if (completionIndicator == null) completionIndicator = -1;

        // Subclasses see the indicator here, before the background or any element exists.
        onPageReady();
    }

    private void renderBackground() {
        Bitmap bitmap = createBackgroundBitmap();
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        // White shows wherever the background draws nothing, such as a COLOR page with a blank
        // color or a failed image load.
        canvas.drawColor(Color.WHITE);
        drawBackground(canvas);

        pageBitmap = bitmap;
    }

    /**
     * Override point for how regular, non-completion image elements react to clicks.
     */
    protected void bindClickListener(PageElement element, ImageView imageView) {
        imageView.setOnClickListener(new ElementClickListener(context, element, pager));
    }

    /**
     * Runs last in the constructor, after every element has been added.
     */
    protected void onPostInit() {
        // does nothing
    }

    protected void addElements(List<PageElement> elements) {
        for (PageElement element : elements) {
            // Element geometry is in grid units; at 40 px per unit, a width of 2.5 becomes 100 px.
            int width = Math.round(element.width * widthScale);
            int height = Math.round(element.height * heightScale);
            PageLayoutParams layoutParams = new PageLayoutParams(
                    width, height,
                    Math.round(element.x * widthScale),
                    Math.round(element.y * heightScale)
            );
            ImageView imageView = createImageView(element);
            Bitmap elementBitmap = loadBitmap(element.image);
            imageView.setImageBitmap(elementBitmap);

            // stretch takes precedence over align, and both are skipped when the bitmap failed to
            // load, leaving the ImageView's default scale type.
            if (Boolean.TRUE.equals(element.stretch) && elementBitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (element.align != null && element.align != ElementAlign.DEFAULT && elementBitmap != null) {
                // A 200x100 box (ratio 2) holding a 100x100 image (ratio 1) gives true.
                boolean imageIsWider = width * 1f / height > elementBitmap.getWidth() * 1f / elementBitmap.getHeight();
                imageView.setScaleType(scaleTypeFor(imageIsWider, element));
            }

            // Registered with the cached original bitmap, which reset() sets back.
            if (element.clickAction != null && StringUtils.isNotBlank(element.clickAction.newImage)) {
                animatedImages.put(imageView, elementBitmap);
            }

            imageView.setLayoutParams(layoutParams);
            // A text background color set just below replaces this debug highlight.
            if (debugMode) {
                imageView.setBackgroundColor(highlightColor);
            }
            if (StringUtils.isNotBlank(element.textBackgroundColor)) {
                imageView.setBackgroundColor(Color.parseColor("#" + element.textBackgroundColor));
            }
            // The image is added before any text view, so the text overlay draws above it.
            ViewUtils.setImageAlphaCompat(element.alpha, imageView);
            addView(imageView);

            // Only the first entry's text is shown. The scroll view shares the image's layout
            // params and overlays it. Text elements never get the element click listener and never
            // become completionView.
            if (!element.getTextAndSounds().isEmpty()) {    // text
                String text = element.getTextAndSounds().get(0).getText();
                if (!StringUtils.isBlank(text)) {
                    TextView tv = new TextView(context);
                    tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                    tv.setText(text);
                    // fontSize 15 on a tablet with density 2 gives 15 × 1.5 × 2 = 45 px.
                    int fontSize = (element.fontSize == null) ? 15 : element.fontSize;
                    tv.setPadding(0, 0, 10, 0);
                    float density = context.getResources().getDisplayMetrics().density;   // The screen density factor
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize * (isTablet(context) ? 1.5f : 1.2f) * density);
                    tv.setTextColor(StringUtils.isBlank(element.fontColor) ? Color.BLACK : Color.parseColor("#" + element.fontColor));
                    if (debugMode) {
                        tv.setBackgroundColor(highlightColor);
                    }
                    ScrollView sv = new ScrollView(context);
                    sv.setScrollbarFadingEnabled(false);
                    sv.addView(tv);
                    sv.setLayoutParams(layoutParams);
                    addView(sv);
                    // The sound listener sits on the text view, which covers the image, so taps on
                    // the text play it.
                    if (element.clickAction != null && StringUtils.isNotBlank(element.clickAction.sound)) {
                        tv.setOnClickListener(new SoundClickListener(context, element.clickAction.sound));
                    }
                }
            } else {
                // Regular images get their listener now; the completion image gets its page-jump
                // listener only in start().
                if (completionIndicator != element.position) {
                    bindClickListener(element, imageView);
                } else {
                    completionView = imageView;
                }
            }
            FrameAnimation frameAnimation = element.frameAnimation;
            if (frameAnimation != null) {
                // Frame animations are registered while the page is being built, not in start().
                AnimationManager.registerAnimation(context, imageView, frameAnimation, page.position);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the pre-rendered background is drawn here; child views draw over it through normal
        // dispatch.
        if (pageBitmap != null) {
            canvas.drawBitmap(pageBitmap, 0, 0, null);
        }
    }

    /**
     * Both the large and xlarge screen-size buckets count as tablets, and their text scales by 1.5
     * instead of 1.2.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Static and read while elements are added, so changing it affects only pages built
     * afterwards.
     */
    public static boolean debugMode = false;
}
