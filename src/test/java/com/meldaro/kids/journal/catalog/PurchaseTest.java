/*
 * Shows paid journal j002's description and taps its buy button twice over the two tests: once
 * with purchases refused by default, and once approved through PurchaseHelper's test switch. Each
 * test reads the outcome from three places that must agree: the JournalInfo's purchased flag, the
 * stored j002_purchased preference and the button label. tearDown undoes the approval and empties
 * the download queue; both are shared singletons and would otherwise carry into the next test.
 */
package com.meldaro.kids.journal.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.meldaro.kids.journal.HostRun;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lib.shared.android.core.support.billing.PurchaseHelper;

/** A paid journal's buy from its description, through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private StructuredCatalogActivity activity;
    /**
     * This is the scheme's own JournalInfo, so the purchased flag checked is the one the screen
     * uses.
     */
    private JournalInfo paid;

    @Before
    public void setUp() throws Exception {
        HostRun.installBundledCatalog();
        activity = HostRun.launchCatalog(null).get();
        paid = activity.getScheme().findInfoById("j002");
        ViewUtils.showDescription(activity.getSupportFragmentManager(), null, paid);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Reset after each test, so the approval granted in one test cannot make a later test's
        // buy succeed.
        PurchaseHelper.resetForTest();
        DownloadManager.getInstance().clearAll();
    }

    private TextView buyButton() {
        return activity.getSupportFragmentManager().findFragmentByTag("description_fragment")
                .getView().findViewById(R.id.journal_buy_button);
    }

    @Test
    public void aBuyEndsUnpaidWithTheStoreErrorShown() {
        // Without approval the buy fails. The toast carries the store's message, nothing is
        // stored, the price label stays and no download is queued.
        assertEquals("99 RUB", buyButton().getText().toString());
        buyButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Billing unavailable"));
        assertFalse(paid.purchased);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("j002_purchased", false));
        assertEquals("99 RUB", buyButton().getText().toString());
        assertFalse(DownloadManager.getInstance().isDownloading("j002"));
    }

    @Test
    public void aBuyTheTestApprovesIsStoredAndStartsTheDownload() {
        // The switch makes the purchase succeed, so the flow goes on to store the flag and start
        // the download.
        PurchaseHelper.approvePurchasesForTest(true);
        buyButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paid.purchased);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("j002_purchased", false));
        // the download started (with no content server here it then ends in its error): the card left its price
        assertFalse("99 RUB".equals(buyButton().getText().toString()));
    }
}
