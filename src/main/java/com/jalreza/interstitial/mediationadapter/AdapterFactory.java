package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Builds the adapters that the server names, and calls their static methods, by reflection.
 */
public class AdapterFactory {

    /**
     * Returns null when the class is missing, is not an AdapterBase, or cannot be built with its
     * no-argument constructor.
     */
    public static AdapterBase getAdapter(String className, String type) {
        AdapterBase adapter = null;
        try {
            Class<?> cls = Class.forName(className);
            if (!AdapterBase.class.isAssignableFrom(cls)) {
                Log.e(className + " is not an adapter.");
                return null;
            }
            adapter = (AdapterBase) cls.getConstructor().newInstance();
            adapter.setType(type);
        } catch (ClassNotFoundException e) {
            Log.e(className + " not found. Please make sure adapter has been added to the library.");
        } catch (Exception e) {
            Log.e(e);
        }
        return adapter;
    }

    /**
     * Runs the adapter's static methodName(Activity, ArrayList) ("init"). A missing class or
     * method is logged.
     */
    public static void runStaticMethod(String className, String methodName, Activity activity, ArrayList<BellevioInterstitialConfig> configs) {
        try {
            Method method = Class.forName(className).getMethod(methodName, Activity.class, ArrayList.class);
            method.invoke(null, activity, configs);
        } catch (ClassNotFoundException e) {
            Log.e(className + " not found. Please make sure adapter has been added to the library.");
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * The adapter's static getInitStatus(): 1 right after its init ran. -1 when it cannot be
     * called.
     */
    public static int getInitStatus(String className) {
        try {
            Method method = Class.forName(className).getMethod("getInitStatus");
            return (Integer) method.invoke(null);
        } catch (ClassNotFoundException e) {
            Log.e(className + " not found. Please make sure adapter has been added to the library.");
        } catch (Exception e) {
            Log.e(e);
        }
        return -1;
    }

    public static void setInitAlready(String className) {
        try {
            Method method = Class.forName(className).getMethod("setInitAlready");
            method.invoke(null);
        } catch (ClassNotFoundException e) {
            Log.e(className + " not found. Please make sure adapter has been added to the library.");
        } catch (Exception e) {
            Log.e(e);
        }
    }
}
