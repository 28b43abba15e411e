/*
 * Wraps android.util.Log with one shared tag and a global level threshold held in a static field.
 * Most methods print directly when the threshold allows; the two d overloads that take a message
 * go through outputLog, which prefixes the calling class, method and line found by
 * getStackTraceInfo.
 */
package com.jalreza.common;

/**
 * A call is printed only when logLevel is at or below its level, so raising logLevel silences
 * more. The default is INFO, and every entry uses the tag "Bellevio".
 */
public final class Log {
    private static final String TAG = "Bellevio";
    /**
     * Compared with android.util.Log priorities, where VERBOSE < DEBUG < INFO < WARN < ERROR; e.g.
     * setLogLevel(DEBUG) enables d and everything above it, while v stays silent.
     */
    private static int logLevel = android.util.Log.INFO;

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int logLevel) {
        Log.logLevel = logLevel;
    }

    public static void d(String msg) {
        outputLog(android.util.Log.DEBUG, msg, null);
    }
    public static void d(String msg, Throwable e) {
        outputLog(android.util.Log.DEBUG, msg, e);
    }

    /**
     * Unlike the message overloads, this one skips outputLog, so no caller prefix is added.
     */
    public static void d(Throwable e) {
        if (logLevel <= android.util.Log.DEBUG) {
            android.util.Log.d(TAG, "", e);
        }
    }

    public static void e(String msg) {
        if (logLevel <= android.util.Log.ERROR) {
            android.util.Log.e(TAG, msg);
        }
    }

    public static void e(Throwable e) {
        if (logLevel <= android.util.Log.ERROR) {
            android.util.Log.e(TAG, "", e);
        }
    }

    public static void e(String msg, Throwable e) {
        if (logLevel <= android.util.Log.ERROR) {
            android.util.Log.e(TAG, msg, e);
        }
    }

    public static void i(String msg) {
        if (logLevel <= android.util.Log.INFO) {
            android.util.Log.i(TAG, msg);
        }
    }

    public static void i(Throwable e) {
        if (logLevel <= android.util.Log.INFO) {
            android.util.Log.i(TAG, "", e);
        }
    }

    public static void i(String msg, Throwable e) {
        if (logLevel <= android.util.Log.INFO) {
            android.util.Log.i(TAG, msg, e);
        }
    }

    public static void v(String msg) {
        if (logLevel <= android.util.Log.VERBOSE) {
            android.util.Log.v(TAG, msg);
        }
    }

    public static void v(String msg, Throwable e) {
        if (logLevel <= android.util.Log.VERBOSE) {
            android.util.Log.v(TAG, msg, e);
        }
    }

    public static void w(String msg) {
        if (logLevel <= android.util.Log.WARN) {
            android.util.Log.w(TAG, msg);
        }
    }

    public static void w(String msg, Throwable e) {
        if (logLevel <= android.util.Log.WARN) {
            android.util.Log.w(TAG, msg, e);
        }
    }

    public static void w(Throwable e) {
        if (logLevel <= android.util.Log.WARN) {
            android.util.Log.w(TAG, e);
        }
    }

    /**
     * Only DEBUG is handled, so any other logType prints nothing. A null message logs just the
     * caller prefix.
     */
    private static void outputLog(int logType, String message, Throwable ex) {
        if (logLevel <= android.util.Log.DEBUG) {
            String logData;
            if (message == null) {
                logData = getStackTraceInfo();
            } else {
                logData = getStackTraceInfo() + message;
            }
            if (logType == android.util.Log.DEBUG) {
                if (ex == null) {
                    android.util.Log.d(TAG, logData);
                } else {
                    android.util.Log.d(TAG, logData, ex);
                }
            }
        }
    }

    private static String getStackTraceInfo() {
        // Index 5 depends on the exact call depth from a public d method through outputLog to
        // here, so it names the caller of d; calling this helper from another depth would report
        // the wrong frame.
        StackTraceElement element = Thread.currentThread().getStackTrace()[5];
        String className = element.getClassName();
        // Keeps only the simple class name, e.g. a.b.Foo becomes Foo, while a nested class keeps
        // its $ suffix.
        className = className.substring(className.lastIndexOf(".") + 1);
        return "<" + className + "#" + element.getMethodName() + ":" + element.getLineNumber() + "> ";
    }

}
