package com.elnorex.phonelocation.net.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs network calls off the main thread on a small pool.
 */
public class AppExecutors {
    private static final ExecutorService networkIO = Executors.newFixedThreadPool(3);

    public static void runNetworkIO(Runnable runnable) {
        networkIO.execute(runnable);
    }
}
