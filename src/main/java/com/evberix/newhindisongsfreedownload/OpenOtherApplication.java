/*
 * Checks through the package manager whether another package is present, and starts that package's
 * launch activity.
 */
package com.evberix.newhindisongsfreedownload;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Another app on the device: whether it is installed, and opening it.
 */
public class OpenOtherApplication {

    public boolean appInstalledOrNot(String package_name, Activity activity) {
        try {
            // Only the package's presence matters here; NameNotFoundException, thrown when it is
            // absent, is the only path to false.
            activity.getPackageManager().getPackageInfo(package_name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openApp(String package_name, Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(package_name);
        activity.startActivity(intent);
    }
}
