/*
 * Reads package, process and service information from the Android context held by Resource.
 * Everything here is static and holds no state. getActivityManager and getPackageManager return
 * null when there is no context or the system call throws. The name-list methods build on them,
 * mapping each info object to one string and converting the list with ArrayUtil.toStringArray, and
 * the has* methods test a name against those arrays. A null from any lower step passes up as null
 * rather than as an exception.
 */
package jp.co.sysalia.android;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PackageManagerBase {

    //! アクティビティマネージャー取得
    public static ActivityManager getActivityManager() {
        // コンテキストがない場合は null を返す
        if (!Resource.hasContext()) {
            Logger.error(PackageManagerUtil.class, "getActivityManager", "failed to get context.");
            return null;
        }
        try {
            // getSystemService returns Object, so the result is cast. Any exception is swallowed,
            // and control falls through to the final return null.
            return (ActivityManager) Resource.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
        }
        return null;
    } /* getActivityManager() */

    //! パッケージ一覧
    /**
     端末にインストールされたパッケージ一覧を取得.
     @return パッケージ配列
     */
    public static String[] getInstalledApplications() {
        // PackageManagerUtil declares no getPackageManager of its own, so this call resolves to
        // the static method inherited from this class.
        PackageManager manager = PackageManagerUtil.getPackageManager();
        if (manager == null) {
            Logger.error(PackageManagerUtil.class, "getInstalledApplications", "failed to get package manager.");
            return null;
        }
        // GET_META_DATA also fills meta-data into each ApplicationInfo, but only the package name
        // is read below.
        List<ApplicationInfo> applications = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        if (applications == null) {
            Logger.error(PackageManagerBase.class, "getInstalledApplications", "failed to get installed applications.");
            return null;
        }
        // The output order follows the list returned by the package manager, one entry per
        // installed application.
        ArrayList<String> applicationNames = new ArrayList<>();
        for (ApplicationInfo info : applications) {
            applicationNames.add(info.packageName);
        }

        return ArrayUtil.toStringArray(applicationNames);
    } /* getInstalledApplications() */

    //! パッケージマネージャー取得
    public static PackageManager getPackageManager() {
        // コンテキストがない場合は null を返す
        if (!Resource.hasContext()) {
            Logger.error(PackageManagerBase.class, "getPackageManager", "failed to get activity.");
            return null;
        }
        try {
            return Resource.getContext().getPackageManager();
        } catch (Exception e) {
        }
        return null;
    } /* getPackageManager() */

    //! パッケージ名
    public static String getPackageName() {
        // コンテキストがない場合は null を返す
        if (!Resource.hasContext()) {
            Logger.error(PackageManagerBase.class, "getPackageName", "failed to get context.");
            return null;
        }
        // Unlike the other getters, this call has no try block, because it needs no system service
        // lookup.
        return Resource.getContext().getPackageName();
    } /* getPackageName() */

    //! アプリケーションプロセス一覧
    /**
     現在動作中のアプリケーションプロセス名一覧を取得.
     @return アプリケーションプロセス名の配列
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static String[] getRunningAppProcessNames() {
        // A null here means either that no activity manager was available or that the manager
        // itself returned null.
        List<ActivityManager.RunningAppProcessInfo> processes = PackageManagerUtil.getRunningAppProcesses();
        if (processes == null) {
            Logger.error(PackageManagerUtil.class, "getRunningAppProcessNames", "failed to get running app processes.");
            return null;
        }
        ArrayList<String> processNames = new ArrayList<String>();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // A process started with default settings is named after its package, so this name can
            // often be matched against package names.
            processNames.add(info.processName);
        }

        return ArrayUtil.toStringArray(processNames);
    } /* getRunningAppProcessNames() */

    //! アプリケーションプロセス一覧取得
    /**
     アプリケーションプロセス情報一覧を取得.
     @return アプリケーションプロセス情報のリスト
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        ActivityManager manager = PackageManagerUtil.getActivityManager();
        if (manager == null) {
            Logger.error(PackageManagerUtil.class, "getRunningAppProcesses", "failed to get activity manager.");
            return null;
        }
        // Android returns null from this call when no processes are running, and callers check for
        // that null.
        return manager.getRunningAppProcesses();
    } /* getRunningAppProcesses() */

    //! アプリケーションサービス一覧
    /**
     アプリケーションサービス名一覧を取得.
     @return アプリケーションサービス名の配列
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static String[] getRunningServiceNames() {
        List<ActivityManager.RunningServiceInfo> services = PackageManagerUtil.getRunningServices();
        if (services == null) {
            Logger.error(PackageManagerUtil.class, "getRunningServiceNames", "failed to get running services.");
            return null;
        }
        ArrayList<String> serviceNames = new ArrayList<String>();
        for (ActivityManager.RunningServiceInfo info : services) {
            // service is a ComponentName, so each entry is a fully qualified class name such as
            // a.b.MyService, not the short class name.
            serviceNames.add(info.service.getClassName());
        }

        return ArrayUtil.toStringArray(serviceNames);
    } /* getRunningServiceNames() */

    //! アプリケーションサービス一覧取得
    /**
     アプリケーションサービス情報一覧を取得.
     @return アプリケーションサービス情報のリスト
     */
    public static List<ActivityManager.RunningServiceInfo> getRunningServices() {
        ActivityManager manager = PackageManagerUtil.getActivityManager();
        if (manager == null) {
            Logger.error(PackageManagerUtil.class, "getRunningServices", "failed to get activity manager.");
            return null;
        }
        // Passing Integer.MAX_VALUE as the maximum count asks for every running service with no
        // cap. On newer Android releases this call only reports the caller's own services.
        return manager.getRunningServices(Integer.MAX_VALUE);
    } /* getRunningServices() */

    //! パッケージチェック
    /**
     端末にインストールされているかをチェック.
     @param name チェックするパッケージ名
     @return インストールされている場合のみtrue
     */
    public static boolean hasPackageName(String name) {
        // The full list of installed packages is rebuilt on every call, so repeated checks should
        // reuse the array from getInstalledApplications.
        return ArrayUtil.inArray(name, PackageManagerUtil.getInstalledApplications());
    } /* hasPackageName() */

    //! アプリケーションプロセスチェック
    /**
     指定したアプリケーションプロセスが動作中かどうかを取得.
     @param name 実行されているかを調べるプロセス名
     @return 動作中の場合のみtrue
     */
    public static boolean hasRunningAppProcesses(String name) {
        // The name must equal a whole process name; partial names do not match.
        return ArrayUtil.inArray(name, PackageManagerUtil.getRunningAppProcessNames());
    } /* hasRunningAppProcesses() */

    //! アプリケーションサービスチェック
    /**
     指定したアプリケーションサービスが動作中かどうかを取得.
     @param name 実行されているかを調べるサービス名
     @return 動作中の場合のみtrue
     */
    public static boolean hasRunningServices(String name) {
        // The name must be the fully qualified service class name, because that is what
        // getRunningServiceNames collects.
        return ArrayUtil.inArray(name, PackageManagerUtil.getRunningServiceNames());
    } /* hasRunningServices() */

}
