// Stand-in for the Realtek support SDK class (not served by any registry): only what the app calls.
package com.realsil.sdk.support.utilities;

import java.util.Locale;

public class LocaleManager {
    /** The default locale's language code, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
