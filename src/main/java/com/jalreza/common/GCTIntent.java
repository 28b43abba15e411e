/*
 * Opens a URL in a Chrome Custom Tab by reaching the support library's CustomTabsIntent only
 * through reflection, with no direct reference to its types. It builds a default CustomTabsIntent,
 * restricts its underlying Intent to the Chrome package and launches it with the given activity. A
 * missing class, constructor, method or field propagates as one of the declared reflection
 * exceptions.
 */
package com.jalreza.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GCTIntent {

    public static final void send(final Activity activity, final String url) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, NoSuchFieldException, InstantiationException {
        // Check android.support.customtabs.CustomTabsIntent.Builder.
        Class builderClass = Class.forName("android.support.customtabs.CustomTabsIntent$Builder");

        // Create Builder builder.
        Constructor builderConstructor = builderClass.getConstructor();
        Object builderObject = builderConstructor.newInstance();

        // Invoke build().
        Method buildMethod = builderObject.getClass().getMethod("build");
        Object customTabsIntentObject = buildMethod.invoke(builderObject);

        // Get CustomTabsIntent.intentField.
        Field f = customTabsIntentObject.getClass().getField("intent");
        // The public intent field holds the Intent that launchUrl starts, so setting its package
        // below limits the launch to Chrome.
        Intent intenetField = (Intent) f.get(customTabsIntentObject);

        // Setting package.
        intenetField.setPackage("com.android.chrome");

        // Invoke launchUrl().
        Method launchUrlMethod;
        // The Context signature is tried first and the Activity one second; the passed activity
        // fits either at invoke time.
        try {
            launchUrlMethod = customTabsIntentObject.getClass().getMethod("launchUrl", Context.class, Uri.class);
        } catch (final NoSuchMethodException e) {
            // Older library versions take an Activity instead of a Context.
            launchUrlMethod = customTabsIntentObject.getClass().getMethod("launchUrl", Activity.class, Uri.class);
        }
        // Invoke launchUrl by customTabsIntentObject.
        launchUrlMethod.invoke(customTabsIntentObject, activity, Uri.parse(url));
    }
}
