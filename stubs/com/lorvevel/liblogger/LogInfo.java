// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.liblogger;

public class LogInfo {
    public final int priority;
    public final String tag;
    public final String message;

    public LogInfo(int priority, String tag, String message) {
        this.priority = priority;
        this.tag = tag;
        this.message = message;
    }
}
