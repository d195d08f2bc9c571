/*
 * Maps a device language and country to the language code sent for manual lookups, returned by
 * getGscsLanguageCode(). The lookup runs in two passes over the constants. Country-specific
 * entries win on country alone; entries without a country are then matched on language. Null comes
 * back when neither pass finds a match.
 */
package com.lge.tonentalkfree.manualdownload.gscs;

public enum GscsLanguageCode {

    ARMENIAN("am", "hy"),
    ARABIC("ar", "ar"),
    BULGARIAN("bg", "bg"),
    BELARUSIAN("bl", "be"),
    BOSNIAN("bs", "bs"),
    CZECH("cs", "cs"),
    CANTONESE("zh", "yue"),
    DANISH("da", "da"),
    GERMAN("de", "de"),
    GREEK("el", "el"),
    ENGLISH("en", "en"),
    SPANISH("es", "es"),
    ESTONIAN("et", "et"),
    PERSIAN("fa", "fa"),
    FINNISH("fi", "fi"),
    FRENCH("fr", "fr"),
    CROATIAN("hr", "hr"),
    HUNGARIAN("hu", "hu"),
    IRISH("ie", "ga"),
    INDONESIAN("in", "in"),
    ITALIAN("it", "it"),
    HEBREW("iw", "iw"),
    JAPANESE("ja", "ja"),
    KAZAKH("kk", "kk"),
    KOREAN("kr", "ko"),
    LITHUANIAN("lt", "lt"),
    LATVIAN("lv", "lv"),
    MACEDONIAN("mk", "mk"),
    MALAY("ms", "ms"),
    MALTESE("mt", "mt"),
    DUTCH("nl", "nl"),
    NORWEGIAN_BOKMAL("no", "nb"),
    NORWEGIAN_NYNORSK("no", "nn"),
    POLISH("pl", "pl"),
    PORTUGUESE("pt", "pt"),
    ROMANIAN("ro", "ro"),
    RUSSIAN("ru", "ru"),
    SLOVAK("sk", "sk"),
    SLOVENIAN("sl", "sl"),
    ALBANIAN("sq", "sq"),
    SERBIAN("sr", "sr"),
    SWEDISH("sv", "sv"),
    THAI("th", "th"),
    TURKISH("tr", "tr"),
    UKRAINIAN("uk", "uk"),
    UZBEK("uz", "uz"),
    VIETNAMESE("vi", "vi"),
    SINGAPORE("en", "en", "sg"),
    MAKAO("ct", "zh", "mo"),
    TAIWANESE("tw", "zh", "tw"),
    HONG_KONG("ct", "zh", "hk"),
    CHINESE("zh", "zh", "cn"),
    CHINESE_DEFAULT("zh", "zh");

    private final String gscsLanguageCode;
    private final String language;
    /**
     * The two-argument constructor leaves this empty, and an empty value marks a constant as
     * language-only, so the first lookup pass skips it and the second considers it.
     */
    private String countryCode = "";

    GscsLanguageCode(String gscsLanguageCode, String language) {
        this.gscsLanguageCode = gscsLanguageCode;
        this.language = language;
    }

    GscsLanguageCode(String gscsLanguageCode, String language, String countryCode) {
        this(gscsLanguageCode, language);
        this.countryCode = countryCode;
    }

    public String getGscsLanguageCode() {
        return gscsLanguageCode;
    }

    /**
     * Example: language "ja" with country "SG" returns SINGAPORE ("en") because the country pass
     * ignores language. "zh" with "DE" misses the first pass and reaches CHINESE_DEFAULT ("zh"),
     * since CANTONESE carries "yue". Languages "nb" and "nn" both yield "no".
     */
    public static GscsLanguageCode getGscsLanguageCode(String language, String countryCode) {
        for (GscsLanguageCode code : values()) {
            // equalsIgnoreCase returns false for a null argument, so a null country just falls
            // through to the language pass.
            if (! code.countryCode.isEmpty() && code.countryCode.equalsIgnoreCase(countryCode)) {
                return code;
            }
        }

        for (GscsLanguageCode code : values()) {
            if (code.countryCode.isEmpty() && code.language.equalsIgnoreCase(language)) {
                return code;
            }
        }

        return null;
    }
}
