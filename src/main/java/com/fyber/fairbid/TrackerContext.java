/*
 * Holds the executor service that callers hand background work to, off the calling thread.
 */
package com.fyber.fairbid;

import java.util.concurrent.ExecutorService;

public final class TrackerContext {

    public final ExecutorService executorService;

    public TrackerContext(ExecutorService executorService) {
        this.executorService = executorService;
    }
}
