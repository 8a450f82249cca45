/*
 * Stand-in for the host framework's bundle record (the host is not part of this project): the
 * plug-in the host loaded, handed to its BundleApplication at start.
 */
package com.qualator.framework.bundle;

public class Bundle {
    private final String name;

    public Bundle(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
