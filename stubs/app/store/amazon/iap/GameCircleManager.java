/*
 * Stand-in for the Amazon store's purchase call of an outside library that no registry serves:
 * hands the purchase on to the Amazon in-app purchasing SDK.
 */
package app.store.amazon.iap;

import com.amazon.device.iap.PurchasingService;

public class GameCircleManager {

    public static void purchase(String sku) {
        PurchasingService.purchase(sku);
    }
}
