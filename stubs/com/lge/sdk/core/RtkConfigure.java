// Stand-in for the Realtek core SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.core;

public class RtkConfigure {
    public boolean debugEnabled;
    public boolean printLog;
    public int logLevel;
    public String globalLogTag;

    public static class Builder {
        private final RtkConfigure configure = new RtkConfigure();

        public Builder debugEnabled(boolean enabled) {
            configure.debugEnabled = enabled;
            return this;
        }

        public Builder printLog(boolean enabled) {
            configure.printLog = enabled;
            return this;
        }

        public Builder logLevel(int level) {
            configure.logLevel = level;
            return this;
        }

        public Builder globalLogTag(String tag) {
            configure.globalLogTag = tag;
            return this;
        }

        public RtkConfigure build() {
            return configure;
        }
    }
}
