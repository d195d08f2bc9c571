// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libpeq.constant;

/** Sample rate a coefficient set is meant for; no caller names one. */
public enum Rate {
}
