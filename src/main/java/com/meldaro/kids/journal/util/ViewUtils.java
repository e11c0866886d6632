/*
 * View, screen and navigation helpers for the app's activities. One group picks between newer and
 * older Android APIs by SDK level for backgrounds, image alpha, system UI hiding and screen size,
 * using reflection where no public API exists. Another group builds UI pieces such as a tinted
 * library button and state labels. The last group opens the description fragment or the journal
 * activity, optionally after an ad through ShowJournalRunnable.
 */
package com.meldaro.kids.journal.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.meldaro.kids.journal.ads.AdManager;
import com.meldaro.kids.journal.tracking.funnel.FirstLaunchFunnel;
import com.meldaro.kids.journal.catalog.description.DescriptionFragment;
import com.meldaro.kids.journal.catalog.description.ImageSnapshot;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.viewer.FixedScroller;
import com.meldaro.kids.journal.viewer.JournalActivity;
import com.meldaro.smeshariki.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void setBackgroundCompat(View view, Drawable background) {
        int apiLevel = Build.VERSION.SDK_INT;  
        // setBackground exists from API 16; older releases need the deprecated
        // setBackgroundDrawable.
        if (apiLevel >= android.os.Build.VERSION_CODES.JELLY_BEAN) {  
            view.setBackground(background);  
        } else {  
            view.setBackgroundDrawable(background);  
        }
    }

    public static void makeSemiTransparent(ImageView imageView) {
        // 100 of 255 is about 39% opacity.
        setImageAlphaCompat(100, imageView);
    }

    public static void makeOpaque(ImageView imageView) {
        setImageAlphaCompat(255, imageView);
    }

    @SuppressLint("NewApi")
    public static void setImageAlphaCompat(int alpha, ImageView imageView) {
        // setImageAlpha needs API 16; below that the deprecated ImageView.setAlpha(int) sets the
        // same image alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(alpha);
        } else {  
            imageView.setAlpha(alpha);
        }
    }
    
    @SuppressLint("NewApi")
    public static void hideSystemUi(Activity activity) {
        // API 11-13 only dims the bars, 14-18 uses the status-bar flag, and 19 and up hides the
        // navigation and status bars in sticky immersive mode; below 11 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && 
                Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        else 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
            }
            else 
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Sticky immersive mode lets a swipe show the bars briefly without clearing
                    // these flags.
                    int immersiveFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    activity.getWindow().getDecorView().setSystemUiVisibility(immersiveFlags);
                }
    }

    public static void setupMyLibButton(final Activity activity, FloatingActionButton myLibButton) {
        myLibButton.setImageBitmap(tintBitmap(activity.getResources(), R.drawable.my_lib, Color.WHITE));
        myLibButton.setOnClickListener(new LibClickListener(activity));
        // The button starts hidden, so callers must show it themselves.
        myLibButton.setVisibility(View.GONE);
    }

    public static Bitmap tintBitmap(Resources resources, int resourceId, int color) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
        // A fresh ARGB_8888 bitmap is needed because decoded resources are immutable and cannot
        // back a Canvas.
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(mutableBitmap);
        Paint paint = new Paint();
        // No filtering is needed for an unscaled draw at the origin.
        paint.setFilterBitmap(false);
        // SRC_IN keeps each source pixel's alpha but takes the tint color, so a half-transparent
        // pixel becomes half-transparent white.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return mutableBitmap;
    }

    public static CharSequence getCatalogStateText(Context context, String state) {
        int resId;
        if ("starting_download".equals(state)) {
            resId = R.string.catalog_state_waiting;
        } else if ("unpacking".equals(state)) {
            resId = R.string.catalog_state_installing;
        } else {
            // Only the two known states get localized text; any other state string, null included,
            // is returned unchanged.
            resId = 0;
        }
        return resId == 0 ? state : context.getString(resId);
    }

    public static void setViewPagerScroller(ViewPager viewPager) {
        // Swaps ViewPager's private mScroller for a FixedScroller by reflection; if the field is
        // absent or inaccessible, the pager keeps its default scroller.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new FixedScroller(viewPager.getContext()));
        } catch (NoSuchFieldException e1) {
            // ignore
        } catch (IllegalArgumentException e) {
            // ignore
        } catch (IllegalAccessException e) {
            // ignore
        }
    }
    
    /**
     * Calls the hidden getRawWidth and getRawHeight by reflection; any failure yields null so the
     * caller can fall back.
     */
    private static Point getRawScreenSize(Display d) {
        Point p = null;
        try {
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            p = new Point();
            p.x = (Integer) mGetRawW.invoke(d);
            p.y = (Integer) mGetRawH.invoke(d);
        } catch (Throwable nf) {
            p = null;
        }
        return p;
    }
    
    public static Point getRealScreenSize(Context context) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay();

        Point size = null;
        // API 17 and up report the full display including system bars, and 14-16 try the raw size;
        // anything else, or a failed reflection, falls through to the size-null branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            size = new Point();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            size.x = metrics.widthPixels;
            size.y = metrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            size = getRawScreenSize(display);
        }
        if (size == null) {
            size = new Point();
            // getSize needs API 13; older releases use the deprecated width and height getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(size);
            } else {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
        }
        return size;
    }
    
    public static Point getScreenSize(Context context) {
        Point size;
        // Before KitKat the app-area metrics are used instead of the real size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            size = ViewUtils.getRealScreenSize(context);
        } else {
            WindowManager wm = ((WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE));
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            size = new Point();
            size.x = metrics.widthPixels;
            size.y = metrics.heightPixels;
        }
        // Forces landscape order with the longer side in x, so 1080x1920 becomes 1920x1080.
        int w = Math.max(size.x, size.y);
        int h = Math.min(size.x, size.y);
        size.x = w;
        size.y = h;
        return size;
    }

    public static int getThemeColor(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        // Resolves attrId in the theme, then looks up attrId again in the style whose id that
        // yields, returning 0 when no color is found.
        context.getTheme().resolveAttribute(attrId, typedValue, true);

        TypedArray a = context.obtainStyledAttributes(typedValue.resourceId, new int[] { attrId });
        int color = a.getColor(0, 0);

        // Recycling returns the array to the framework, so it must not be read afterwards.
        a.recycle();

        return color;
    }

    public static void showDescription(FragmentManager supportFragmentManager, ImageView icon, JournalInfo journal) {
        // A null icon passes no snapshot to the fragment.
        DescriptionFragment descriptionFragment = new DescriptionFragment(journal, icon == null ? null : 
            new ImageSnapshot(icon));
        FirstLaunchFunnel.getInstance().trackDescriptionView();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.add(R.id.container, descriptionFragment, "description_fragment");
        // The back-stack entry lets Back remove the fragment; commitAllowingStateLoss avoids the
        // exception after onSaveInstanceState, at the risk of losing this transaction on restore.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public static void openJournal(Activity activity, String journalId,
            boolean showAd, boolean showText) {
        // When AppHelper.isChinaStore() is true and there is no connection, this returns silently
        // before the view is tracked.
        if (AppHelper.isChinaStore() && !AppHelper.isConnected(activity)) {
            return;
        }
        
        FirstLaunchFunnel.getInstance().trackJournalView();
        if (showAd) {
            // The ad path runs only when the connectivity check passes, and the runnable then
            // starts the journal after the ad.
            if (AppHelper.isConnectedOrNotify(activity, R.string.dialog_online_error)) {
                Runnable runnable = new ShowJournalRunnable(activity, journalId, showAd, showText);
                AdManager.showAdThenRun(activity, runnable);
            }
        } else {
            startJournalActivity(activity, journalId, showAd, showText);
        }
    }
    
    /**
     * Package-private so ShowJournalRunnable can launch the journal after the ad; the extras carry
     * the id and both flags.
     */
    static void startJournalActivity(Activity activity, String journalId,
            boolean showAd, boolean showText) {
        Intent intent = new Intent(activity, JournalActivity.class);
        intent.putExtra("journal_id", journalId);
        intent.putExtra("show_ad", showAd);
        intent.putExtra("show_text", showText);
        activity.startActivity(intent);
    }
    
}
