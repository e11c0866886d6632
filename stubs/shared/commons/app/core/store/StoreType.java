/*
 * Stand-in for an outside shared library that no registry serves: the app stores, each with the
 * address form of its app pages inside the store app (oldHost) and on the web (newHost), which
 * AppHelper.openUrlOrFallback swaps when no store app opens a link.
 */
package shared.commons.app.core.store;

public enum StoreType {
    GOOGLE_PLAY("market://details?id=", "https://play.google.com/store/apps/details?id="),
    AMAZON("amzn://apps/android?p=", "https://www.amazon.com/gp/mas/dl/android?p="),
    SAMSUNG_STORE("samsungapps://ProductDetail/", "https://apps.samsung.com/appquery/appDetail.as?appId="),
    CHINA("market://details?id=", "https://app.mi.com/details?id=");

    public final String oldHost;
    public final String newHost;

    StoreType(String oldHost, String newHost) {
        this.oldHost = oldHost;
        this.newHost = newHost;
    }
}
