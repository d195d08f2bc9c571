/*
 * Derives, once per constant when the enum loads, a topic name from each Language, and offers both
 * that topic and a test variant with a fixed suffix added.
 */
package com.lge.tonentalkfree.firebase;

import com.lge.tonentalkfree.common.Language;

public enum LanguageTopic {

    KOREAN(Language.KOREAN),
    ENGLISH(Language.ENGLISH),
    SPANISH(Language.SPANISH),
    GERMAN(Language.GERMAN),
    FRENCH(Language.FRENCH),
    INDONESIAN(Language.INDONESIAN),
    ITALIAN(Language.ITALIAN),
    JAPANESE(Language.JAPANESE),
    DUTCH(Language.DUTCH),
    POLISH(Language.POLISH),
    PORTUGUESE(Language.PORTUGUESE),
    RUSSIAN(Language.RUSSIAN),
    THAI(Language.THAI),
    TURKISH(Language.TURKISH),
    UKRAINIAN(Language.UKRAINIAN),
    VIETNAMESE(Language.VIETNAMESE),
    CHINESE_SIMPLIFIED(Language.CHINESE_SIMPLIFIED),
    CHINESE_TRADITIONAL(Language.CHINESE_TRADITIONAL);

    /**
     * Shared by every topic: for a language code xx the topic is TONE_aos_xx and the test topic is
     * TONE_aos_xx_test.
     */
    private static final String TOPIC_PREFIX = "TONE_aos_";
    private static final String TOPIC_SUFFIX_TEST = "_test";

    private final Language language;
    private final String topic;

    LanguageTopic(Language language) {
        String topic;
        // Only the two Chinese constants get an underscore and the script appended after the code;
        // every other constant uses the code alone.
        if (language == Language.CHINESE_SIMPLIFIED || language == Language.CHINESE_TRADITIONAL) {
            topic = TOPIC_PREFIX.concat(language.getLanguageCode())
                    .concat("_")
                    .concat(language.getScript());
        } else {
            topic = TOPIC_PREFIX.concat(language.getLanguageCode());
        }
        this.topic = topic;
        this.language = language;
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * Builds a new string on each call rather than caching a second field.
     */
    public String getTestTopic() {
        return topic.concat(TOPIC_SUFFIX_TEST);
    }

    public String getTopic() {
        return topic;
    }
}
