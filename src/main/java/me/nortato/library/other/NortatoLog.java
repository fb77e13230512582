/*
 * Wraps android.util.Log so callers pass a class instead of a tag string, and a null message is
 * logged as the text "null".
 */
package me.nortato.library.other;

import android.util.Log;

/**
 * Logging helper: the tag is the calling class's simple name.
 */
public final class NortatoLog {

    private NortatoLog() {
    }

    private static String tag(Class<?> cls) {
        // Anonymous classes have an empty simple name, so they log under "Nortato", as a null
        // class does.
        String name = cls == null ? "" : cls.getSimpleName();
        return name.isEmpty() ? "Nortato" : name;
    }

    private static String msg(String message) {
        return message == null ? "null" : message;
    }

    public static void d(Class<?> cls, String message) {
        Log.d(tag(cls), msg(message));
    }

    public static void i(Class<?> cls, String message) {
        Log.i(tag(cls), msg(message));
    }

    public static void w(Class<?> cls, String message) {
        Log.w(tag(cls), msg(message));
    }

    public static void e(Class<?> cls, String message) {
        Log.e(tag(cls), msg(message));
    }
}
