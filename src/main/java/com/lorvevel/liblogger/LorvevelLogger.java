/*
 * Process-wide logger created eagerly as a singleton. Each level method compares its priority with
 * level. When a message passes, it is queued as a LogInfo for registered sinks. error and info
 * also write to Android's Logcat, while verbose only queues.
 */
package com.lorvevel.liblogger;

import android.util.Log;

import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LorvevelLogger {
    private static LorvevelLogger instance = new LorvevelLogger();
    private LorvevelLogger() {}

    public static LorvevelLogger getInstance() {
        return instance;
    }

    private boolean enabled = false;
    /**
     * A message passes when its priority is at least this value. With 5, error (5) passes, while
     * info (3) and verbose (Log.VERBOSE, 2) are filtered out.
     */
    private int level = 5;
    private ArrayList<Object> sinks = new ArrayList<Object>();
    private ConcurrentLinkedQueue<LogInfo> logQueue = new ConcurrentLinkedQueue<LogInfo>();
    private Object lock = new Object();

    /**
     * Messages are dropped when no sink is registered. ConcurrentLinkedQueue lets any thread add
     * without locking.
     */
    public void enqueue(int priority, String tag, String message) {
        if (sinks.isEmpty())
            return;
        logQueue.add(new LogInfo(priority, tag, message));
    }

    public void verbose(String tag, String msg) {
        if (Log.VERBOSE >= level) {
            this.enqueue(Log.VERBOSE, tag, msg);
        }
    }

    /**
     * The level is checked before the hex conversion, so filtered calls skip that cost.
     */
    public void verboseBytes(String tag, byte[] bytes) {
        if (Log.VERBOSE >= level) {
            this.verbose(tag, Converter.bytesToHexString(bytes));
        }
    }

    public void error(String tag, String msg) {
        if (5 >= level) {
            android.util.Log.e(tag, msg);
            this.enqueue(5, tag, msg);
        }
    }

    public void info(String tag, String msg) {
        if (3 >= level) {
            android.util.Log.i(tag, msg);
            this.enqueue(3, tag, msg);
        }
    }
}
