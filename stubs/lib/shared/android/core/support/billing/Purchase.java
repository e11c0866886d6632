/*
 * Stand-in for the store's billing service (see PurchaseHelper): a finished purchase.
 */
package lib.shared.android.core.support.billing;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
