/*
 * Adds version, language, storage path and signature lookups to the inherited package helpers,
 * each reading the context held by Resource. Version lookups ask the PackageManager about the
 * app's own package. A missing context gives null, 0 or an empty string depending on the method,
 * and a failed lookup gives null or -1. getSignature joins getPackageNamePostfix and
 * getVersionName, and the has* and isLite checks test fixed names against the installed packages
 * or the package name.
 */
package jp.co.sysalia.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * @abstract パッケージマネージャーユーティリティクラス.
 * @discussion バージョンなどを取得するためのクラス.
 */

public class PackageManagerUtil extends PackageManagerBase {

    //! Google Play Services のバージョン名取得
    public static String getGmsVersionName() {
        // コンテキストが無い場合は null を返す
        if (!Resource.hasContext()) {
            Logger.error(PackageManagerUtil.class, "getGmsVersionName", "failed to get context.");
            return null;
        }
        // The lookup throws when this package is not installed, and the catch turns that into
        // null.
        try {
            return Resource.getContext().getPackageManager()
                    .getPackageInfo("com.google.android.gms", 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    //! 言語コード取得
    /**
     言語コードを取得する
     @return "ja" 日本語　"en" 英語 "" 取得失敗
     */
    public static String getLanguage() {
        // Each failure step returns an empty string rather than null, so callers can compare the
        // result without a null check.
        if (Resource.hasContext() == false) {
            return "";
        }
        Context context = Resource.getContext();
        if (context == null) {
            return "";
        }
        Resources res = context.getResources();
        if (res == null) {
            return "";
        }
        Configuration conf = res.getConfiguration();
        if (conf == null) {
            return "";
        }
        Locale curLocale = null;
        // From API N the single locale field is deprecated in favour of a locale list, so newer
        // devices read the list and older ones read the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            curLocale = getLocale(conf);
        } else {
            curLocale = conf.locale;
        }
        if (curLocale == null) {
            return "";
        }
        return curLocale.getLanguage();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Locale getLocale(Configuration config) {
        // The first entry of the LocaleList is the user's most preferred locale.
        return config.getLocales().get(0);
    }

    //! パッケージ名後方取得
    /**
     パッケージ名の最後の要素を取得
     例) com.example.helloworld の場合は helloworld
     @return パッケージ名後方
     */
    public static String getPackageNamePostfix() {
        // The dot is escaped because an unescaped dot in a regular expression matches any
        // character. For example, com.example.helloworld splits into com, example and helloworld,
        // and the last piece is returned.
        String[] splits = StringUtil.preg_split("\\.", getPackageName());
        return splits[splits.length - 1];
    }

    //! ルートパス
    /**
     アプリのファイルディレクトリの絶対パスを取得.
     @return ファイルディレクトリの絶対パス
     */
    public static String getRoot() {
        // コンテキストが無い場合は null を返す
        if (!Resource.hasContext()) {
            Logger.error(PackageManagerUtil.class, "getVersionName", "failed to get context.");
            return null;
        }
        try {
            // getFilesDir is the app's private internal storage directory.
            return Resource.getContext().getFilesDir().getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    //! ライブラリーシグネチャー
    /**
     ライブラリーのシグネチャーを取得する.
     @return シグネチャー.
     */
    public static String getSignature() {
        // For example, package com.example.helloworld with version name 1.2 gives helloworld/1.2.
        return String.format("%s/%s", getPackageNamePostfix(), getVersionName());
    }

    //! バージョンコード取得
    /**
     パッケージのバージョンコードを取得.
     @return パッケージのバージョンコード
     */
    public static int getVersionCode() {
        // コンテキストが無い場合は 0を返す
        if (!Resource.hasContext()) {
            Logger.error(PackageManagerUtil.class, "getVersionCode", "failed to get context.");
            return 0;
        }
        // 取得に失敗した場合は -1 を返す
        int versionCode = -1;
        try {
            // Flags 0 requests only the basic PackageInfo. A lookup failure is caught and leaves
            // versionCode at -1, which tells it apart from the 0 returned when there is no
            // context.
            versionCode = Resource.getContext().getPackageManager()
                    .getPackageInfo(Resource.getContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    } /* getVersionCode() */

    //! バージョン名
    /**
     パッケージのバージョン名を取得.
     @return パッケージのバージョン名
     */
    public static String getVersionName() {
        // コンテキストが無い場合は null を返す
        if (!Resource.hasContext()) {
            Logger.error(PackageManagerUtil.class, "getVersionName", "failed to get context.");
            return null;
        }
        try {
            return Resource.getContext().getPackageManager()
                    .getPackageInfo(Resource.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    } /* getVersionName() */

    //! SDK バージョン
    /**
     SDK バージョンを取得.
     @return SDK バージョン.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public static int getVersionSDK() {
        // SDK_INT was added in API 4 (Donut), which is why that level is the annotated target.
        return Build.VERSION.SDK_INT;
    } /* getVersionSDK() */

    //! Facebook
    /**
     Facebook のインストールチェック.
     @return true:インストールされている false:それ以外.
     */
    public static boolean hasFacebook() {
        // This is a fixed package id checked against the full installed-package list from
        // hasPackageName.
        return hasPackageName("com.facebook.katana");
    } /* hasFacebook() */

    //! Twitter
    /**
     Twitter のインストールチェック.
     @return true:インストールされている false:それ以外.
     */
    public static boolean hasTwitter() {
        return hasPackageName("com.twitter.android");
    } /* hasTwitter() */

    //! lite版チェック
    /**
     lite版の判定を返す.
     @return lite版のみtrue
     */
    public static boolean isLite() {
        // This tests the pattern lite against this app's own package name, not against installed
        // packages.
        return StringUtil.preg_match("lite", getPackageName());
    } /* isLite() */

}
