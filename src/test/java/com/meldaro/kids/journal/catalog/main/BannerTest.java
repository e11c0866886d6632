/*
 * Starts the content server and the bundled catalog, opens the catalog activity and waits for the
 * main category's banner pager to fill with the server's three banners. It then checks that the
 * banner row sits above the cards in the HeaderGridView. It also checks where each banner's tap
 * leads: the first to a view intent, the second to another category page, the third to a journal
 * description. find walks the view tree, because the pager and grid live inside the catalog's
 * pages and are not looked up by id.
 */
package com.meldaro.kids.journal.catalog.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.meldaro.kids.journal.HostRun;
import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.catalog.main.banner.BannerPager;
import com.meldaro.smeshariki.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** The main category's banners from the content server stand-in, and their taps. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = HostRun.startServer();
        HostRun.installBundledCatalog();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search that returns the first view of the given type. It checks a view before
     * its children and the children in index order, and returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theServersBannersShowAboveTheCardsAndEachTapOpensItsLinkCategoryOrJournal() {
        StructuredCatalogActivity activity = Robolectric.buildActivity(StructuredCatalogActivity.class).setup().get();
        // The wait needs the adapter set, three pages present and the third page's background set,
        // so all three banners are filled before any is tapped.
        HostRun.waitFor("the banners", () -> {
            BannerPager banners = find(activity.getWindow().getDecorView(), BannerPager.class);
            return banners != null && banners.getAdapter() != null && banners.getChildCount() == 3
                    && banners.getChildAt(2).getBackground() != null;
        });
        BannerPager banners = find(activity.getWindow().getDecorView(), BannerPager.class);
        assertEquals(3, banners.getAdapter().getCount());
        // The first row of cards starts below the banner row, once the banner has its height.
        shadowOf(Looper.getMainLooper()).idle();
        HeaderGridView grid = find(activity.getWindow().getDecorView(), HeaderGridView.class);
        int columns = grid.getNumColumns();
        // Child 0 is the header row, which fills the first row's columns, so the child at index
        // columns is the first card. With two columns that is child 2, and it must start at or
        // below the banner's bottom.
        View bannerRow = grid.getChildAt(0);
        assertTrue(bannerRow.getHeight() > 0);
        assertTrue(grid.getChildAt(columns).getTop() >= bannerRow.getBottom());
        ViewPager categories = activity.findViewById(R.id.catalog_pager);

        // The first banner's link leaves the app as an ACTION_VIEW intent that carries its URL as
        // the data.
        banners.getChildAt(0).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:8080/promo/android/smeshariki/apps/index.html", link.getDataString());

        banners.getChildAt(1).performClick();
        // The category switch is posted, so the looper is idled before the current page's title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Science", categories.getAdapter().getPageTitle(categories.getCurrentItem()));

        banners.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The third banner opens a journal's description fragment.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("description_fragment"));
    }
}
