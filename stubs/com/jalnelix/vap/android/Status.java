/*
 * PLACEHOLDER (the network helper owns this class; on merge take its version): stand-in for the
 * maker's VAP library's error status, with only what the UI stand-ins read.
 */
package com.jalnelix.vap.android;

public class Status {
    private final String description;

    public Status(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
