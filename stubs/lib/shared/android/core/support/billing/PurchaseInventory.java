/*
 * Stand-in for the store's billing service (see PurchaseHelper): the owned SKUs and listed prices.
 */
package lib.shared.android.core.support.billing;

import java.util.Map;
import java.util.Set;

public class PurchaseInventory {
    private final Set<String> owned;
    private final Map<String, String> prices;

    PurchaseInventory(Set<String> owned, Map<String, String> prices) {
        this.owned = owned;
        this.prices = prices;
    }

    public boolean hasPurchase(String sku) {
        return owned.contains(sku);
    }

    /** The listed price, or null when the store lists none. */
    public String getPrice(String sku) {
        return prices.get(sku);
    }
}
