/*
 * Stand-in for the store's billing service (see PurchaseHelper): a failed inventory query.
 */
package lib.shared.android.core.support.billing;

public class CatalogException extends Exception {
    public CatalogException(String message) {
        super(message);
    }
}
