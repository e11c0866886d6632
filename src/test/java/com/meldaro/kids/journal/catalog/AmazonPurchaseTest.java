/*
 * Sets the app to the Amazon store, opens the buy button of paid journal j002 from the bundled
 * catalog, then feeds PurchaseObserver store answers built with the SDK's builders. A failed
 * answer must leave the journal unbought; a successful one marks it purchased and stores that in
 * the default preferences.
 */
package com.meldaro.kids.journal.catalog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.meldaro.kids.journal.HostRun;
import com.meldaro.kids.journal.billing.observer.PurchaseObserver;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.util.StoreSettings;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import shared.commons.app.core.store.StoreType;

/** A buy on the Amazon store: through GameCircleManager, answered by the store to the observer. */
@RunWith(RobolectricTestRunner.class)
// the SDK's classes carry no stack map frames, which the JVM's verifier wants: the host's
// instrumentation rewrites them with frames
@Config(instrumentedPackages = {"com.amazon"})
public class AmazonPurchaseTest {

    @After
    public void tearDown() {
        // StoreSettings.store is static and outlives the test, so the default store is put back;
        // pending downloads are cleared too.
        StoreSettings.store = StoreType.GOOGLE_PLAY;
        DownloadManager.getInstance().clearAll();
    }

    private static PurchaseResponse answer(PurchaseResponse.RequestStatus status) {
        // Only a successful answer carries a receipt, for SKU j002 as an entitlement, matching the
        // journal bought.
        Receipt receipt = status != PurchaseResponse.RequestStatus.SUCCESSFUL ? null : new ReceiptBuilder()
                .setReceiptId("r1").setSku("j002").setProductType(ProductType.ENTITLED).setPurchaseDate(new Date()).build();
        // A fresh RequestId, not the one given to the buy's request.
        return new PurchaseResponseBuilder().setRequestId(new RequestId()).setRequestStatus(status)
                .setUserData(new UserDataBuilder().setUserId("user").build()).setReceipt(receipt).build();
    }

    @Test
    public void onlyASuccessfulStoreAnswerCompletesTheBuy() throws Exception {
        // Set before launch so the catalog starts with the Amazon store chosen.
        StoreSettings.store = StoreType.AMAZON;
        HostRun.installBundledCatalog();
        StructuredCatalogActivity activity = HostRun.launchCatalog(null).get();
        JournalInfo paid = activity.getScheme().findInfoById("j002");
        ViewUtils.showDescription(activity.getSupportFragmentManager(), null, paid);
        // Idling commits the fragment transaction so its view exists for the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("description_fragment").getView()
                .findViewById(R.id.journal_buy_button).performClick();

        // The failure comes first, so it is checked on an unbought journal.
        PurchaseObserver.getInstance().onPurchaseResponse(answer(PurchaseResponse.RequestStatus.FAILED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(paid.purchased);

        PurchaseObserver.getInstance().onPurchaseResponse(answer(PurchaseResponse.RequestStatus.SUCCESSFUL));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paid.purchased);
        // The purchase is kept under the journal id followed by _purchased.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("j002_purchased", false));
    }
}
