/*
 * Looks up the device's advertising ID on a new background thread and hands it, AES-encrypted and
 * Base64-encoded, to the caller's listener. getGooglePlayId wraps that listener so the raw result
 * from GooglePlayIdRunnable passes through encodeAES first. The runnable checks by name that the
 * advertising ID client class loads, then creates the adapter reflectively to read the ID. The
 * listener is called once, on that thread, with null when the client is absent, ad tracking is
 * limited, or lookup or encryption fails.
 */
package com.jalreza.common;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GooglePlayId {
    public interface GooglePlayIdListenner {
        void returnGooglePlayId(String googlePlayId);
    }

    private GooglePlayId() {
    }

    /**
     * Returns at once; the listener is called later on the new thread, not on the caller's thread.
     */
    public static void getGooglePlayId(final Context context, final GooglePlayIdListenner callback) {
        (new Thread(new GooglePlayIdRunnable(context, new GooglePlayIdListenner() {
            @Override
            public void returnGooglePlayId(String googlePlayId) {
                callback.returnGooglePlayId(encodeAES(googlePlayId));
            }
        }))).start();
    }

    private static class GooglePlayIdRunnable implements Runnable {
        private static final String GOOGLEID_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
        private final Context context;
        private final GooglePlayIdListenner callback;

        public GooglePlayIdRunnable(Context context, GooglePlayIdListenner callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            String googlePlayId = null;
            try {
                if(classCheck(GOOGLEID_CLASS)){
                    // The adapter that references the advertising ID client is created only after
                    // classCheck finds the class; any reflection or lookup failure leaves the ID
                    // null.
                    GooglePlayIdAdapter adaptor = GooglePlayIdAdapterImpl.class.getConstructor().newInstance();
                    googlePlayId = adaptor.getId(context);
                }
            } catch (Exception e) {
                Log.e(e);
            }
            try {
                // Called even when the ID is null, so the caller always gets one answer; an
                // exception thrown by the listener is logged and does not escape the thread.
                callback.returnGooglePlayId(googlePlayId);
            } catch (Exception e) {
                Log.e(e);
            }
        }

        private static boolean classCheck(String className) {
            try {
                if (Class.forName(className) != null) {
                    return true;
                } else {
                    Log.w(className + " not found");
                    return false;
                }
            } catch (ClassNotFoundException e) {
                Log.w(className + " not found");
                return false;
            }
        }
    }

    private static abstract class GooglePlayIdAdapter {
        public abstract String getId(Context context);
    }

    private static class GooglePlayIdAdapterImpl extends GooglePlayIdAdapter {
        // Public so that it can be looked up with getConstructor()
        public GooglePlayIdAdapterImpl() {
            super();
        }

        @Override
        public String getId(Context context) {
            String ret = null;
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                // When the user has limited ad tracking the ID is withheld, and null is returned
                // just as on a lookup error.
                if (!info.isLimitAdTrackingEnabled()) {
                    ret = info.getId();
                }
            } catch (Exception e) {
                Log.e(e);
            }
            return ret;
        }
    }

    /**
     * Null input returns null without encrypting, and any failure also yields null. Because key
     * and IV are fixed, the same ID always produces the same output string.
     */
    public static String encodeAES(String planText) {
        if (planText == null) {
            return null;
        }

        try {
            Log.d(planText);
            //鍵の生成
            String password = "AES_KEY_PASSWORD";
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The key is the 32-byte SHA-256 digest of the password string, so AES runs with a
            // 256-bit key.
            byte[] key = md.digest(password.getBytes("UTF-8"));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

            //IV
            IvParameterSpec ivParameterSpec = new IvParameterSpec("5GUNjveGqIy7x5JW".getBytes("UTF-8"));

            //暗号化
            byte[] cipherText = planText.getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] encodeData = cipher.doFinal(cipherText);
            String encode = Base64.encodeBytes(encodeData, Base64.URL_SAFE);
            Log.d(encode);
            return encode;

        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }
}
