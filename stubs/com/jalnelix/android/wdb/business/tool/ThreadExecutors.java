/*
 * Stand-in for the maker's shared background executor (business tool library).
 */
package com.jalnelix.android.wdb.business.tool;

import com.jalnelix.android.lib.executor.VExecutorManager;

public class ThreadExecutors {

    public static void execute(Runnable task) {
        VExecutorManager.INSTANCE.io().execute(task);
    }
}
