/*
 * Stand-in for an outside shared library that no registry serves: the app's key in banner and
 * promo paths, taken from its package name (its last segment).
 */
package shared.commons.app.core.util;

import android.content.Context;

public class AppInfo {

    public static String getAppKey(Context context) {
        String packageName = context.getPackageName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
