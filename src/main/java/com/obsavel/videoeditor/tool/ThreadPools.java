/*
 * Builds a fixed-size thread pool with the given thread count. A count below 1 throws
 * IllegalArgumentException.
 */
package com.obsavel.videoeditor.tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    public static ExecutorService createExecutor(int threads) {
        return Executors.newFixedThreadPool(threads);
    }
}
