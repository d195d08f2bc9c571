/*
 * Checks Language.Companion.fromLocale: for Chinese a script subtag decides before the country,
 * zh-US with no script gives simplified, a mapped language such as Korean is kept, and an unmapped
 * one such as Swedish falls back to English.
 */
package com.lge.tonentalkfree.common;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import org.junit.Test;

/** The voice prompt and guide language the app picks for the phone's locale. */
public class LanguageTest {

    @Test
    public void chineseFollowsScriptBeforeCountry() {
        assertEquals(Language.CHINESE_TRADITIONAL, Language.Companion.fromLocale(Locale.forLanguageTag("zh-TW")));
        // Here Hans overrides TW, and on the next line Hant overrides CN, so a country alone would
        // give the wrong answer in both.
        assertEquals(Language.CHINESE_SIMPLIFIED, Language.Companion.fromLocale(Locale.forLanguageTag("zh-Hans-TW")));
        assertEquals(Language.CHINESE_TRADITIONAL, Language.Companion.fromLocale(Locale.forLanguageTag("zh-Hant-CN")));
        assertEquals(Language.CHINESE_SIMPLIFIED, Language.Companion.fromLocale(Locale.forLanguageTag("zh-US")));
    }

    @Test
    public void unknownLanguageFallsBackToEnglish() {
        assertEquals(Language.ENGLISH, Language.Companion.fromLocale(Locale.forLanguageTag("sv-SE")));
        assertEquals(Language.KOREAN, Language.Companion.fromLocale(Locale.KOREA));
    }
}
