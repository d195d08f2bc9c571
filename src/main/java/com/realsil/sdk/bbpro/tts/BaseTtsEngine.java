/*
 * Declares the abstract engine base type and its nested, empty callback base.
 */
package com.realsil.sdk.bbpro.tts;

public abstract class BaseTtsEngine
{

    public abstract static class TtsEngineCallback
    {

    }
}
