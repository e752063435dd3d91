/*
 * Looks up the PackageInfo of the app an activity belongs to. Null is returned if there is no
 * package manager or the package is not found, and the second case is also logged.
 */
package com.teltavex.libalchemy;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class PackageInfoUtilities {
    public static PackageInfo applicationPackageInfoForActivity(Activity activity) {
        String package_name = activity.getPackageName();
        PackageManager pa = activity.getPackageManager();
        PackageInfo package_info = null;

        if (pa == null)
            return null;

        try {
            // Flags of 0 ask for the basic package info only, with no optional sections such as
            // activities or permissions.
            package_info = pa.getPackageInfo(package_name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("libAlchemy", "PackageInfoUtilities: Unable to find activity package");
            Log.e("libAlchemy", Log.getStackTraceString(e));
        }

        return package_info;
    }
}
