/*
 * Stand-in for the host framework's plug-in entry point: the host creates it and calls
 * onCreate(Bundle) once with the loaded bundle.
 */
package com.qualator.framework.bundle;

public class BundleApplication {
    private Bundle bundle;

    public void onCreate(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
