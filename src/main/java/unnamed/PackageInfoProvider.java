/*
 * Supplies the PackageInfo of the application's own package, looked up with a PackageManager built
 * from the first provider's Context and the package name from the second provider's
 * ApplicationInfo.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageInfoProvider implements Supplier {
    public final Provider contextProvider;
    public final Provider appInfoProvider;

    @Override
    public final Object get() {
         Context wrappedContext = (Context) this.contextProvider.get();
         // The cast requires appInfoProvider to be an ApplicationInfoProvider, or it throws
         // ClassCastException.
         ApplicationInfo applicationInfo = ((ApplicationInfoProvider) this.appInfoProvider).get();

        PackageInfo info = null;
        try {
            // Flags 0 ask for the basic package record only, without component lists.
            info = PackageManagerCompat.get(wrappedContext).getPackageInfo(applicationInfo.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }
        // Null when the package name is not found.
        return info;
    }

    public PackageInfoProvider(Provider contextProvider, Provider appInfoProvider) {
         this.contextProvider = contextProvider;
         this.appInfoProvider = appInfoProvider;
    }
}
