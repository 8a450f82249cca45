/*
 * Stand-in for the host's logging library: a named logger writing to android.util.Log.
 */
package com.fenvolin.lib.log;

import android.util.Log;

public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void d(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void e(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void e(String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
