/*
 * Stand-in for the maker's thread instrumentation: a java.util.Timer whose thread carries the
 * given name (a daemon, so it never keeps the process alive).
 */
package com.jalnelix.android.lib.instrument.thread;

import java.util.Timer;

public class ShadowTimer {

    public static Timer newTimer(String name) {
        return new Timer(name, true);
    }
}
