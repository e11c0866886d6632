/*
 * Supplies the journal's pages to the pager, building one view per page with a class chosen by
 * page type and falling back to a plain PageView. Live views are kept in pageViews by position, so
 * AdapterPageListener can look them up through getViewAt and releaseViews can free them all. The
 * constructor installs a PagerScrollListener, which forwards drag and idle states to the
 * PageScrollCallback set through setListener. The page count follows journal progress, so callers
 * must call notifyDataSetChanged after progress changes, as advanceProgress does.
 */
package com.meldaro.kids.journal.viewer;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldaro.kids.journal.entity.Journal;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.kids.journal.viewer.page.PageView;
import com.meldaro.kids.journal.viewer.page.animation.AnimationManager;
import com.meldaro.kids.journal.viewer.page.dots.ConnectTheDotsPage;
import com.meldaro.kids.journal.viewer.drag.DragPageView;
import com.meldaro.kids.journal.viewer.page.draw.DrawPageView;
import com.meldaro.kids.journal.viewer.page.findapair.FlipBoard;
import com.meldaro.kids.journal.viewer.page.selectandact.PairBoard;
import com.meldaro.kids.journal.viewer.page.selectseveral.SeveralBoard;
import com.meldaro.kids.journal.viewer.page.spotdiff.SpotDifferencePageView;
import com.meldaro.smeshariki.R;

public class JournalPagerAdapter extends PagerAdapter {

    private final Context context;
    private final Journal journal;
    private final BlockableViewPager pager;
    private final Point screenSize;
    /**
     * Holds only successfully built page views, keyed by pager position. The error placeholder is
     * never stored, so getViewAt returns null for it.
     */
    private final SparseArray<PageView> pageViews = new SparseArray<PageView>();

    PageScrollCallback listener;

    @Override
    public int getCount() {
        // only pages up to the current progress are available
        return journal.getProgress() + 1;
    }

    public JournalPagerAdapter(Context context, Journal journal, BlockableViewPager pager) {
        this.context = context;
        this.journal = journal;
        this.pager = pager;
        // Measured once; every page view is built with this size.
        this.screenSize = ViewUtils.getScreenSize(context);

        // The pager keeps a single listener set this way, so this call replaces any earlier one.
        pager.setOnPageChangeListener(createPageListener());
    }

    private ViewPager.OnPageChangeListener createPageListener() {
        return new PagerScrollListener(this);
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        try {
            JournalPage page = journal.getPageAtPosition(position);

            PageView pageView;

            switch (page.pageType) {
                case FIND_A_PAIR:
                    pageView = new FlipBoard(context, page, pager, screenSize.x, screenSize.y);
                    break;
                case SPOT_THE_DIFFERENCE:
                    pageView = new SpotDifferencePageView(context, page, pager, screenSize.x, screenSize.y);
                    break;
                case DRAG_N_DROP:
                    pageView = new DragPageView(context, page, pager, screenSize.x, screenSize.y);
                    break;
                case SHOW_ELEMENTS:
                    pageView = new SeveralBoard(context, page, pager, screenSize.x, screenSize.y);
                    break;
                case DRAW:
                    pageView = new DrawPageView(context, page, pager, screenSize.x, screenSize.y);
                    break;
                case SELECT_AND_ACT:
                    pageView = new PairBoard(context, page, pager, screenSize.x, screenSize.y);
                    break;
                case CONNECT_THE_DOTS:
                    pageView = new ConnectTheDotsPage(context, page, pager, screenSize.x, screenSize.y);
                    break;
                default:
                    pageView = new PageView(context, page, pager, screenSize.x, screenSize.y);
            }

            parent.addView(pageView);
            pageViews.put(position, pageView);
            return pageView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView errorPage = new TextView(context);
        errorPage.setText(R.string.error_slide_damaged);
        parent.addView(errorPage);
        return errorPage;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object o) {
        // Only PageViews have resources to release; the error TextView is simply removed.
        if(o instanceof PageView) {
            ((PageView) o).release();
        }
        
        parent.removeView((View) o);
        pageViews.remove(position);
        // Animation pages are numbered from 1, so position 0 clears page 1.
        AnimationManager.removeForPage(position + 1);
    }

    public void setListener(final PageScrollCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each item object is the view itself, so an identity comparison is enough.
        return view == object;
    }

    public interface PageScrollCallback {

        void onPageSettled();

        void onScrollStarted();
    }

    public View getViewAt(int position) {
        return pageViews.get(position);
    }

    public void releaseViews() {
        // keyAt walks the sparse positions in order. Views are released here but not removed from
        // their parent.
        for(int i = 0; i < pageViews.size(); i++) {
            pageViews.get(pageViews.keyAt(i)).release();
        }

        pageViews.clear();
    }
}
