/*
 * Maps a Java Locale to a supported app language. It matches the language code and falls back to
 * English. For Chinese it picks Simplified or Traditional from the script, or from the country
 * when no script is set.
 */
package com.lge.tonentalkfree.common

import java.util.Locale

enum class Language(
    val languageCode: String,
    val script: String = "",
    val countryCodeList: List<String> = listOf()
) {
    KOREAN("ko"),
    ENGLISH("en"),
    SPANISH("es"),
    GERMAN("de"),
    FRENCH("fr"),
    INDONESIAN("in"),
    ITALIAN("it"),
    JAPANESE("ja"),
    DUTCH("nl"),
    POLISH("pl"),
    PORTUGUESE("pt"),
    RUSSIAN("ru"),
    THAI("th"),
    TURKISH("tr"),
    UKRAINIAN("uk"),
    VIETNAMESE("vi"),
    CHINESE_SIMPLIFIED("zh", "Hans", listOf("CN", "MO", "SG")),
    CHINESE_TRADITIONAL("zh", "Hant", listOf("HK", "TW"));

    companion object {
        fun fromLocale(locale: Locale): Language {
            val languageCode = locale.language
            val script = locale.script
            val countryCode = locale.country
            // Matching ignores case. Both Chinese entries share zh, so find always returns
            // CHINESE_SIMPLIFIED first, and the block below refines it. An unlisted code such as
            // ar gives ENGLISH.
            var candidate = values().find { it.languageCode.equals(languageCode, ignoreCase = true) }
                    ?: ENGLISH
            if (candidate == CHINESE_SIMPLIFIED) {
                // A non-empty script wins over the country, so zh-Hans-TW stays Simplified.
                // Unknown scripts default to Simplified.
                if (script.isNotEmpty()) {
                    candidate = when {
                        script.equals(CHINESE_SIMPLIFIED.script, ignoreCase = true) -> CHINESE_SIMPLIFIED
                        script.equals(CHINESE_TRADITIONAL.script, ignoreCase = true) -> CHINESE_TRADITIONAL
                        else -> CHINESE_SIMPLIFIED
                    }
                } else {
                    // Without a script the country decides: TW or HK gives Traditional, while CN
                    // or an unlisted country gives Simplified. The contains check is
                    // case-sensitive.
                    candidate = when {
                        CHINESE_SIMPLIFIED.countryCodeList.contains(countryCode) -> CHINESE_SIMPLIFIED
                        CHINESE_TRADITIONAL.countryCodeList.contains(countryCode) -> CHINESE_TRADITIONAL
                        else -> CHINESE_SIMPLIFIED
                    }
                }
            }
            return candidate
        }
    }
}
