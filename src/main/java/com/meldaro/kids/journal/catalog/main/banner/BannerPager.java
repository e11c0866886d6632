/*
 * A ViewPager used as a grid header that shows remote banner images as a slideshow. Construction
 * starts BannerLoadTask, whose result installs a BannerPagerAdapter. Each page then downloads its
 * image through a URL-keyed cache of weak bitmap references. The first image to arrive fixes the
 * pager height from its aspect ratio, tells the grid its header changed, and fades the pager in.
 * slideHandler advances pages on message 1.
 */
package com.meldaro.kids.journal.catalog.main.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.catalog.main.HeaderGridView;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.Logger;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerPager extends ViewPager {
    /**
     * Values are weak, so bitmaps that no page holds can be collected; an entry whose bitmap is
     * gone counts as a miss.
     */
    private final Map<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();
    StructuredCatalogActivity activity;
    ViewPager parentPager;
    private HeaderGridView gridView;
    private int width;
    /**
     * Target height; 0 means not yet sized, and the next decoded image sets it.
     */
    private int height;
    /**
     * Message 1 is the advance tick.
     */
    Handler slideHandler = new SlideshowHandler(this);


    public BannerPager(StructuredCatalogActivity activity, HeaderGridView gridView) {
        super(activity);
        this.activity = activity;
        this.gridView = gridView;
        // The grid's grandparent, cast to ViewPager; category banners switch its page.
        this.parentPager = (ViewPager) gridView.getParent().getParent();
        setId(View.NO_ID);
        setClipChildren(false);
        setOffscreenPageLimit(2);
        setPageMargin(activity.getResources().getDimensionPixelSize(R.dimen.grid_items_padding));
        // Loading starts in the constructor, before the pager has been measured.
        AppHelper.executeTask(new BannerLoadTask(this, activity), new Void[0]);
        setOnPageChangeListener(new BannerPageChangeListener(this));

    }

    private synchronized void setSize(int height) {
        // Only the first call after the height is reset to 0 applies; later images keep that size.
        if (this.height == 0) {
            this.height = height;
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.height));
            ((HeaderGridView.HeaderViewGridAdapter) gridView.getAdapter()).notifyHeadersChanged();
            post(new BannerFadeInRunnable(this));
        }
    }

    public void pauseSlideshow() {
        slideHandler.removeMessages(1);
    }

    public void resumeSlideshow() {
        // Queues the next advance after 5000 ms, the same delay used when scrolling goes idle.
        slideHandler.sendEmptyMessageDelayed(1, 5000);
    }

    class BannerPagerAdapter extends PagerAdapter {
        final BannerPager bannerPager = BannerPager.this;
        Context context;
        private List<BannerInfo> banners;

        public BannerPagerAdapter(Context context, List<BannerInfo> list) {
            this.banners = list;
            // Page width in pixels is the pager's current width times the banner_width fraction,
            // so 1000 px at 0.9 gives 900.
            BannerPager.this.width = Math.round(BannerPager.this.getWidth() * getPageWidth(0));
            // With height back at 0, setSize accepts the first image of this list.
            BannerPager.this.height = 0;
            this.context = context;
        }

        private Drawable obtainSelectableBackground() {
            // Resolves the theme's selectableItemBackground; the TypedArray is recycled after
            // reading.
            int[] attrs = new int[]{android.R.attr.selectableItemBackground};
            TypedArray ta = this.context.obtainStyledAttributes(attrs);
            Drawable selectableDrawable = ta.getDrawable(0);
            ta.recycle();
            return selectableDrawable;
        }

        @Override
        public int getCount() {
            return this.banners.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            BannerInfo banner = this.banners.get(position);
            ImageView imageView = new ImageView(this.context);
            AppHelper.executeTask(new BannerImageLoadTask(this.context, imageView), AppHelper.getBannerUrl(BannerPager.this.getContext(), banner.image));
            viewGroup.addView(imageView);
            // The press highlight goes in the image drawable and the bitmap in the background, so
            // the highlight draws over the banner.
            imageView.setImageDrawable(obtainSelectableBackground());
            imageView.setOnClickListener(new BannerClickListener(this, banner));
            // The view itself is the page key, matched by identity in isViewFromObject.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object o) {
            viewGroup.removeView((View) o);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public float getPageWidth(int position) {
            TypedValue value = new TypedValue();
            // The same fraction from resources applies to every position.
            BannerPager.this.getResources().getValue(R.dimen.banner_width, value, true);
            return value.getFloat();
        }
    }

    private class BannerImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly, so a page removed before its download ends can still be collected.
         */
        private WeakReference<ImageView> imageRef;

        public BannerImageLoadTask(Context context, ImageView imageView) {
            this.imageRef = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            String url = params[0];
            // Downloads only on a miss: either there is no entry, or the entry's bitmap was
            // collected.
            if (!BannerPager.this.bitmapCache.containsKey(url) || BannerPager.this.bitmapCache.get(url).get() == null) {
                InputStream is = null;
                try {
                    is = new URL(url).openStream();
                    // held here, so a collection can't clear the new entry before it is read
                    bitmap = BitmapFactory.decodeStream(is);
                    // decodeStream gives null for data it cannot decode. That null is cached too,
                    // so the next lookup also counts as a miss.
                    BannerPager.this.bitmapCache.put(url, new WeakReference<>(bitmap));
                } catch (Exception e) {
                    Logger.logMessage(e.getMessage());
                    e.printStackTrace();
                } finally {
                    FileUtils.closeQuietly(is);
                }
            }
            WeakReference<Bitmap> weakReference = BannerPager.this.bitmapCache.get(url);
            // On a cache hit, bitmap is still null here, so the cached one is taken; it is null if
            // it was collected after the check.
            if (bitmap == null && weakReference != null) {
                bitmap = weakReference.get();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task drops its view reference and changes nothing.
            if (isCancelled()) {
                this.imageRef = null;
                return;
            }
            if (this.imageRef != null) {
                ImageView imageView = this.imageRef.get();
                if (imageView != null) {
                    if (bitmap == null) {
                        ViewUtils.setBackgroundCompat(imageView, null);
                        return;
                    }
                    int origWidth = bitmap.getWidth();
                    int origHeight = bitmap.getHeight();
                    // Keeps the image's aspect ratio at page width: width 900 and an 1800x600
                    // image give round(900 / 1800 * 600) = 300.
                    int height = Math.round(BannerPager.this.width * 1.0f / origWidth * origHeight);
                    BannerPager.this.setSize(height);
                    ViewUtils.setBackgroundCompat(imageView, new BitmapDrawable(BannerPager.this.getResources(), bitmap));
                    return;
                }
            }
            // A page gone before its image arrived leaves the bitmap alone: it stays in the shared
            // cache, where later pages with the same image take it.
        }
    }
}
