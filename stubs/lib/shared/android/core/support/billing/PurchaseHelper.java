/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here. It answers unpaid:
 * setup succeeds, the inventory holds no purchase and no price, and a purchase flow finishes with
 * a failure (response 3, billing unavailable) that the store's own notice reports. Only a test's own
 * call to the *ForTest methods puts a purchase or a price in the inventory or lets a purchase
 * through; nothing in the app calls them.
 */
package lib.shared.android.core.support.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchaseHelper {

    /** Told once setup has finished. */
    public interface LoadCallback {
        void onResult(PurchaseResult result);
    }

    /** Told once a purchase flow has finished. */
    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(PurchaseResult result, Purchase purchase);
    }

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;

    private static final Set<String> owned = new HashSet<>();
    private static final Map<String, String> prices = new HashMap<>();
    private static boolean approvePurchases;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public PurchaseHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void startSetup(final LoadCallback callback) {
        handler.post(() -> callback.onResult(new PurchaseResult(RESPONSE_OK, "Setup successful")));
    }

    public boolean supportsSubscriptions() {
        return true;
    }

    public PurchaseInventory queryPurchases(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus) throws CatalogException {
        if (disposed) {
            throw new CatalogException("Billing helper disposed");
        }
        synchronized (owned) {
            return new PurchaseInventory(new HashSet<>(owned), querySkuDetails ? new HashMap<>(prices) : new HashMap<>());
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        finishPurchase(activity, sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        finishPurchase(activity, sku, listener);
    }

    private void finishPurchase(Activity activity, final String sku, final OnPurchaseFinishedListener listener) {
        if (approvePurchases) {
            synchronized (owned) {
                owned.add(sku);
            }
            handler.post(() -> listener.onPurchaseFinished(new PurchaseResult(RESPONSE_OK, "Success"), new Purchase(sku)));
        } else {
            Toast.makeText(activity, "Billing unavailable: this item cannot be bought here", Toast.LENGTH_LONG).show();
            handler.post(() -> listener.onPurchaseFinished(
                    new PurchaseResult(RESPONSE_BILLING_UNAVAILABLE, "Billing unavailable"), null));
        }
    }

    /** Nothing is pending in another activity here, so no result is consumed. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    /** Test hook: the store reports this SKU as owned. */
    public static void addPurchaseForTest(String sku) {
        synchronized (owned) {
            owned.add(sku);
        }
    }

    /** Test hook: the store lists this price for the SKU. */
    public static void setPriceForTest(String sku, String price) {
        synchronized (owned) {
            prices.put(sku, price);
        }
    }

    /** Test hook: purchase flows succeed (true) or end unpaid (false, the default). */
    public static void approvePurchasesForTest(boolean approve) {
        approvePurchases = approve;
    }

    /** Test hook: back to the unpaid store. */
    public static void resetForTest() {
        synchronized (owned) {
            owned.clear();
            prices.clear();
        }
        approvePurchases = false;
    }
}
