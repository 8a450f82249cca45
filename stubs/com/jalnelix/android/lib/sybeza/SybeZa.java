/*
 * Stand-in for the maker's keyword-match library (SybeZa): the searched keywords handed to its
 * delegate. The host feature it triggers is not here; the delegate keeps the matched keywords in
 * memory, in order, for a test to read.
 */
package com.jalnelix.android.lib.sybeza;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SybeZa {
    public static final SybeZa INSTANCE = new SybeZa();

    private final Delegate delegate = new Delegate();

    private SybeZa() {
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public static final class Delegate {
        private final List<String> keywords = new ArrayList<>();

        public synchronized void matchKeyword(Context context, String keyword) {
            keywords.add(keyword);
        }

        /** The keywords given so far, oldest first. */
        public synchronized List<String> getMatchedKeywords() {
            return Collections.unmodifiableList(new ArrayList<>(keywords));
        }
    }
}
