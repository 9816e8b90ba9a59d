/*
 * Asks the launcher, once per install, for a home-screen shortcut that opens MainEntry, and
 * remembers in preferences that it has asked.
 */
package com.brivador.entry;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

public class ShortCutUtil {
    /** On the first start only, asks the launcher for a home-screen shortcut to MainEntry. */
    public static void createShortCutIcon(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(AppConstant.Key.SHORTCUT_FILE, Activity.MODE_PRIVATE);
        if (prefs.getBoolean(AppConstant.Key.SHORTCUT_CREATED, false)) {
            return;
        }
        // ACTION_MAIN with the launcher category makes the shortcut start the activity the way the
        // app icon does.
        Intent launch = new Intent(activity, MainEntry.class);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, activity.getApplicationInfo().icon));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // The duplicate extra set to false asks the launcher not to add a second shortcut with the
        // same name and target.
        shortcut.putExtra("duplicate", false);
        activity.sendBroadcast(shortcut);

        // The flag is set after the broadcast whatever the launcher does with it, so later starts
        // return early and never ask again.
        prefs.edit().putBoolean(AppConstant.Key.SHORTCUT_CREATED, true).commit();
    }
}
