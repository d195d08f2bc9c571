/*
 * Formats key-value pairs into one log line when logging is enabled. logPairs passes its varargs
 * to formatPairs, which joins the pairs through appendPair, and then hands the result and the tag
 * to formatLogLine.
 */
package com.qualcomm.qti.libraries.upgrade.utils;

import android.util.Pair;

public final class Logger {
    /**
     * A null key prints as "key" and a null value as "null". A byte array value goes through
     * Utils.formatBytes, and any other value through toString.
     */
    private static void appendPair(StringBuilder builder, Pair<String, Object> pair) {
        String key = (pair.first != null) ? (String) pair.first : "key";
        builder.append(key).append("=");
        Object value = (pair.second != null)
                ? (pair.second instanceof byte[] ? Utils.formatBytes((byte[]) pair.second) : pair.second.toString())
                : "null";
        builder.append(value);
    }

    private static String formatPairs(Pair<String, Object>[] pairs) {
        StringBuilder builder = new StringBuilder();
        // Null or empty input gives the empty string. The first pair is written before the loop so
        // that ", " falls only between pairs, e.g. "a=1, b=2".
        if (pairs != null && pairs.length != 0) {
            appendPair(builder, pairs[0]);

            for (int i = 1; i < pairs.length; ++i) {
                Pair<String, Object> pair = pairs[i];
                builder.append(", ");
                appendPair(builder, pair);
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    @SafeVarargs
    public static void logPairs(boolean enabled, String message, String tag, Pair<String,
            Object>... data) {
        if (enabled) {
            String content = formatPairs(data);
            formatLogLine(tag, message, content);
        }
    }

    private static void formatLogLine(String tag, String level, String line) {
        // The line is built but not written anywhere.
        String output = tag + ": " + line;
    }
}
