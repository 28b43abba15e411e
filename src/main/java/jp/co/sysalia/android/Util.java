/*
 * Static Android helpers for dp/pixel and 16:9 size conversion, screen size, hiding the keyboard,
 * media scanning, root detection, memory logging and sleeping. getDelta, isDoubleTap and isElapsed
 * keep state in static fields shared by every caller in the process, so their results depend on
 * earlier calls. getUUID stores its generated identifier through PreferenceUtil, so later calls
 * return the same value.
 */
package jp.co.sysalia.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.UUID;

import jp.co.sysalia.android.pref.PreferenceUtil;

/**
 * ＜概要＞
 * その他共通処理
 * 
 */
public class Util {
    /**
     * WakeLock
     */
    protected static PowerManager.WakeLock wakeLock = null;

    /**
     * 2回タップ対策用
     */
    protected static long lastTap = -1;

    /**
     * 経過時間
     */
    protected static HashMapEX elapsed = new HashMapEX();

    /**
     * onDown
     */
    protected static PointF onDown = null;

    /**
     * @param dp
     *         dp
     * @return
     *         ピクセル
     */
    public static int dp2Pixel(Context context, int dp) {
        // Truncates rather than rounds: density 1.5 and 3 dp give 4.5, which is returned as 4
        // pixels.
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * スタックトレース
     */
    public static void dumpStackTrace() {
        // A new Exception records the current call stack without being thrown. Only each frame's
        // class name is logged, starting with Util itself.
        final Exception exception = new Exception();
        final StackTraceElement[] traces = exception.getStackTrace();
        for (final StackTraceElement trace : traces) {
            Logger.trace(
                    Util.class,
                    "dumpStackTrace",
                    "stack trace '%s'.",
                    trace.getClassName()
            );
        }
    }

    /**
     * @param event
     *         イベント
     * @return
     *         デルタ
     */
    public static PointF getDelta(MotionEvent event) {
        // ディスパッチ
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point lives in one static field, so every later event is measured from the
            // most recent ACTION_DOWN. Calling this before any ACTION_DOWN leaves onDown null and
            // throws NullPointerException.
            onDown = new PointF(event.getX(), event.getY());
        }
        // デルタ
        return new PointF(
                event.getX() - onDown.x,
                event.getY() - onDown.y
        );
    }

    /**
     * 使用メモリ割合を取得します
     * @return
     *         使用割合
     */
    public static float getMemoryUsage() {
        final Runtime runtime = Runtime.getRuntime();
        final long total = runtime.totalMemory();
        final long max = runtime.maxMemory();
        final long free = runtime.freeMemory();
        // The ratio is used heap (reserved less free) over maximum heap.
        final float usage = (total - free) / (float) max;
        Logger.trace(
                Util.class,
                "getMemoryUsage",
                "total is '%d', "
                        + "max is '%d', "
                        + "free is '%d', "
                        + "used us '%d', "
                        + "usage is '%f'.",
                total,
                max,
                free,
                total - free,
                usage
        );
        // Example: total 64 MB, free 16 MB and max 256 MB give 48 / 256 = 0.1875.
        return usage;
    }

    /**
     * @return
     *         リアルサイズ
     */
    @SuppressLint("NewApi")
    public static Point getRealSize(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point point = new Point(0, 0);
        // Display.getRealSize exists from API level 17, and the lint check is suppressed, so
        // callers must run on such a level.
        display.getRealSize(point);
        return point;
    }

    /**
     * @return
     *         ユニークID
     */
    public static String getUUID() {
        String uuid = PreferenceUtil.getUUID();
        // A random UUID is generated and stored only when nothing is stored yet. Later calls
        // return the stored value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtil.setUUID(uuid);
        }
        return uuid;
    }

    /**
     * @param width
     *         幅
     * @return
     *         ビデオの高さ
     */
    public static int getVideoHeight(int width) {
        // Uses a 16:9 ratio and truncates: width 1280 gives 720, and width 1000 gives 562 rather
        // than 562.5.
        return (int) (9.0f * width / 16.0f);
    }

    /**
     * @param height
     *         高さ
     * @return
     *         ビデオの幅
     */
    public static int getVideoWidth(int height) {
        // The inverse of getVideoHeight, also truncated: height 720 gives 1280, and height 100
        // gives 177.
        return (int) (16.0f * height / 9.0f);
    }

    /**
     * キーボードを閉じる
     * @param activity アクティビティ
     * @param view　ビュー
     */
    @TargetApi(3)
    public static void hideKeyboard(Activity activity, View view) {
        final InputMethodManager manager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token selects the window whose keyboard is hidden. Flags 0 adds no
        // extra conditions.
        manager.hideSoftInputFromWindow(
                view.getWindowToken(),
                0
        );
    }

    /**
     * @return
     *         ダブルタップかどうか
     */
    public static boolean isDoubleTap() {
        // lastTap starts at -1, so the first call returns false. Taps at 1000 and 1300 ms return
        // true and reset lastTap to 0, so a tap at 1600 ms returns false and starts a new pair.
        if (DateUtil.unixtimeMillis() - lastTap < 500) {
            lastTap = 0;
            return true;
        } else {
            lastTap = DateUtil.unixtimeMillis();
            return false;
        }
    }

    /**
     * @param timestamp
     *         タイムスタンプ
     * @param interval
     *         間隔
     * @return
     *         経過時刻かどうか
     */
    public static boolean isElapsed(String timestamp, float interval) {
        // 一度も登録されていない
        if (!elapsed.has(timestamp)) {
            // The first call for a key returns true and starts the interval from now.
            elapsed.set(timestamp, DateUtil.unixtime());
            Logger.trace(
                    Util.class,
                    "isElapsed",
                    "this is first time."
            );
            return true;
        }
        // 経過秒数
        final float diff = (float) (DateUtil.unixtimeMillis() / 1000.0 -
                elapsed.getLong(timestamp));
        // Milliseconds are turned into fractional seconds before the stored start is subtracted.
        // Example: start 100, now 102.4 s and interval 2.0 give a diff of 2.4, so the call returns
        // true and restarts from now.
        Logger.trace(
                Util.class,
                "isElapsed",
                "diff is '%.2f'.",
                diff
        );
        // 間隔以上経過
        if (diff >= interval) {
            elapsed.set(timestamp, DateUtil.unixtime());
            return true;
        }
        // 未経過
        return false;
    }

    /**
     * ルートAndroidかどうかを取得します
     * @return
     *         true の場合、ルート権限が存在
     */
    public static boolean isRooted() {
        // An su file at any of these three fixed paths counts as rooted. The code only checks that
        // the file exists and never runs it.
        final String[] paths = {
                "/system/bin/su",
                "/system/xbin/su",
                "/sbin/su"
        };
        for (final String path : paths) {
            final File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定ファイルのメディアスキャンを要求する
     * @param path
     *         ファイル
     * @return
     *         要求に成功したかどうか
     */
    public static boolean mediaMounted(File path) {
        if (path == null) return false;
        return mediaMounted(path.getAbsolutePath());
    }

    /**
     * 指定パスのメディアスキャンを要求する
     * @param path
     *         パス
     * @return
     *         要求に成功したかどうか
     */
    @SuppressLint("NewApi")
    public static boolean mediaMounted(String path) {
        // Scanning needs the context held by Resource. Without it, nothing is requested and false
        // is returned.
        if (!Resource.hasContext()) {
            Logger.error(
                    Util.class,
                    "mediaMounted",
                    "context is null."
            );
            return false;
        }
        try {
            MediaScannerConnection.scanFile(
                    Resource.getContext(),
                    new String[]{path},
                    new String[]{"*/*"},
                    null
            );
        } catch (Exception e) {
            Logger.error(
                    Util.class,
                    "mediaMounted",
                    "failed to media mount."
            );
            return false;
        }
        return true;
    }

    /**
     * @param pixel
     *         ピクセル
     * @return
     *         dp
     */
    public static int pixel2Dp(Context context, int pixel) {
        // Adding 0.5 before truncating rounds to the nearest value, unlike dp2Pixel: 45 pixels at
        // density 2 give 22.5 + 0.5 = 23 dp.
        return (int) (pixel / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sleep処理
     * @param millis
     *         ミリ秒
     */
    public static void sleep(int millis) {
        sleep((long) millis);
    }

    /**
     * Sleep処理
     * @param millis
     *         ミリ秒
     */
    public static void sleep(long millis) {
        // An interruption is printed and swallowed, so the call returns early without throwing.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
