/*
 * Reads the app's own declared activities from the package manager and checks whether given
 * activity class names are among them. hasActivities builds on getActivities, so an unknown
 * package or an empty activity list makes every check return false.
 */
package com.jalreza.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AndroidManifest {

    public static ActivityInfo[] getActivities(Context context) {
        PackageManager pm = context.getPackageManager();
        ActivityInfo[] list = null;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES);
            list = pi.activities;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // A missing or empty list is returned as null, so callers only need a null check.
        if(list == null || list.length < 1) {
            return null;
        }
        return list;
    }

    public static boolean hasActivities(Context context, String... names) {
        ActivityInfo[] list = getActivities(context);
        if (list == null) {
            return false;
        }

        int count = 0;

        // Each requested name is compared with each declared activity, and the result is true when
        // the match count equals the number of names; e.g. names {A, B} against activities {A, B,
        // C} give count 2 and true, and an empty names array gives true whenever any activity
        // exists.
        for (int j = 0; j < names.length; j++) {
            for (int i = 0; i < list.length; i++) {
                String name = list[i].name;
                if (names[j].equals(name)) {
                    count++;
                }
            }
        }

        if (count == names.length) {
            return true;
        }

        return false;
    }
}
