/*
 * Receives in-app purchasing callbacks and folds them into the shared catalog Scheme. Product data
 * sets prices, purchase updates mark journals, packs and subscriptions as purchased and save that
 * in shared preferences, and a successful purchase runs a stored callback. One process-wide
 * instance is used. setActivity and setScheme must be called before responses arrive, because the
 * handlers read preferences, scheme and activity without null checks. After the catalog changes,
 * it asks the activity to refresh.
 */
package com.meldaro.kids.journal.billing.observer;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.entity.Scheme;
import com.meldaro.kids.journal.util.Logger;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchaseObserver implements PurchasingListener {
    private static final Object lock = new Object();
    private static PurchaseObserver instance;
    private StructuredCatalogActivity activity;

    private SharedPreferences preferences;
    private Scheme scheme;

    private Runnable pendingCallback;

    private PurchaseObserver() {
    }

    /**
     * Creation is double-checked under the lock, so concurrent first calls build one instance.
     */
    public static PurchaseObserver getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PurchaseObserver();
                }
            }
        }

        return instance;
    }

    private void applyReceipt(Receipt receipt) {
        // receipt ids may carry a "_general" suffix that journal ids don't have
        String id = receipt.getSku().replace("_general", "");
        for (Category category : scheme.categories) {
            // The my_lib category is skipped here; packs and subscriptions are handled in the
            // second loop.
            if ("my_lib".equals(category.id))
                continue;

            for (JournalInfo journalInfo : category.journalsInfo) {
                if (journalInfo.isPackOrSubscription) {
                    continue;
                }

                if (journalInfo.id.equals(id)) {
                    markPurchased(journalInfo);
                }
            }
        }

        for (JournalInfo journalInfo : scheme.subsAndPacks) {
            if (journalInfo.id.equals(id)) {
                markPurchased(journalInfo);
                // Set after markPurchased, so it overrides the installed value that markPurchased
                // derived from preferences.
                journalInfo.installed = true;

                for (JournalInfo jInfo : journalInfo.journalsInfo) {
                    // Children of a pack, and nested packs, are set not subscribed. Children of a
                    // subscription become subscribed only if they were not already bought; this is
                    // checked before markPurchased sets purchased.
                    if (jInfo.isPackOrSubscription || journalInfo.isSubscription != Boolean.TRUE) {
                        jInfo.subscribed = false;
                    } else if (!jInfo.purchased) {
                        jInfo.subscribed = true;
                    }

                    markPurchased(jInfo);
                }
            }
        }
    }

    private void markPurchased(JournalInfo journalInfo) {
        journalInfo.purchased = true;

        // commit writes synchronously, so the flag is stored before the catalog refreshes.
        preferences.edit().putBoolean(journalInfo.id + "_purchased", true).commit();
        float version = preferences.getFloat(journalInfo.id + "_installed_version", 0);
        // A stored version of 0, which is also the default when the key is absent, means not
        // installed. For example, stored 1.0 with catalog version 1.2 gives installed and
        // hasUpdate both true. When the journal is not installed, hasUpdate keeps its earlier
        // value.
        journalInfo.installed = (version != 0);
        if (journalInfo.installed) {
            journalInfo.hasUpdate = (journalInfo.version > version);
        }
    }

    private void updatePrices(Map<String, Product> skuMap, List<JournalInfo> journals) {
        for (JournalInfo journalInfo : journals) {
            if (skuMap.containsKey(journalInfo.id)) {
                Product product = skuMap.get(journalInfo.id);
                journalInfo.price = product.getPrice();
                journalInfo.priceUpdated = true;
            } else {
                // Journals missing from the response keep their previous price, with priceUpdated
                // set to false.
                journalInfo.priceUpdated = false;
            }
        }
    }

    private void refreshCatalog() {
        // Posts message 1 with zero delay to the catalog activity, which must already have been
        // set.
        activity.sendDelayedMessage(1, 0);
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        Logger.logMessage("onProductDataResponse: RequestStatus (" + response.getRequestStatus() + ")");

        for (Category category : scheme.categories) {
            updatePrices(response.getProductData(), category.journalsInfo);
        }
        // Packs and subscriptions sit outside the categories, so they are priced separately.
        updatePrices(response.getProductData(), scheme.subsAndPacks);

        Set<String> skyMismatch = response.getUnavailableSkus();
        for (String sag : skyMismatch) {
            Logger.logMessage("Unavailable sku: " + sag);
        }

        refreshCatalog();
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        String requestId = response.getRequestId().toString();
        String userId = response.getUserData().getUserId();

        PurchaseResponse.RequestStatus status = response.getRequestStatus();
        Logger.logMessage("onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus (" + status + ")");
        switch (status) {
            case SUCCESSFUL:
            case ALREADY_PURCHASED:
                // The callback runs at most once and is then cleared. Other statuses leave it
                // stored for a later success.
                if (pendingCallback != null) {
                    pendingCallback.run();
                    pendingCallback = null;
                }

                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        Logger.logMessage("onPurchaseUpdatesResponse: requestId (" + response.getRequestId() + ") purchaseUpdatesResponseStatus (" + response.getRequestStatus() + ") userId (" + response.getUserData().getUserId() + ")");
        // Only SUCCESSFUL responses change state; other statuses are just logged.
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                for (Receipt receipt : response.getReceipts()) {
                    applyReceipt(receipt);
                }
                // Further receipts are fetched page by page, and the catalog refreshes after every
                // page.
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                refreshCatalog();
                break;
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        Logger.logMessage("onUserDataResponse: onGetUserDataResponse: requestId (" + response.getRequestId() + ") userIdRequestStatus: " + response.getRequestStatus() + ")");
    }

    public void setActivity(StructuredCatalogActivity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public void setPendingCallback(Runnable callback) {
        this.pendingCallback = callback;
    }
}
