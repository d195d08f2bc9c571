package com.lge.tonentalkfree.voicenotification.tts;

/**
 * One message waiting in the TTS queue, with the tag of its source and how many times the same
 * message was repeated right after it.
 */
public class TtsMessageInfo {
    private final String tag;
    private final String message;
    private int duplicateCount;

    public TtsMessageInfo(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public int getDuplicateCount() {
        return duplicateCount;
    }

    public void setDuplicateCount(int duplicateCount) {
        this.duplicateCount = duplicateCount;
    }
}
