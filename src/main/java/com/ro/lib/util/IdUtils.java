/*
 * A static id source whose single AtomicLong is shared by every caller.
 */
package com.ro.lib.util;

import java.util.concurrent.atomic.AtomicLong;

public final class IdUtils {

    private static final AtomicLong LAST_ID = new AtomicLong();

    private IdUtils() {
    }

    /**
     * A fresh unique id with no database round trip: the current time in microseconds, moved on
     * past the last id handed out.
     */
    public static Long newID() {
        // updateAndGet retries on contention, so concurrent callers never get the same id. With
        // last at 5000 and the clock at 4 ms, max(5001, 4000) gives 5001.
        return LAST_ID.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
    }
}
