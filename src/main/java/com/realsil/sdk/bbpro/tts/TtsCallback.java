/*
 * Provides do-nothing abort and error hooks that a caller can override one at a time.
 */
package com.realsil.sdk.bbpro.tts;

public class TtsCallback
{

    public void onAborted()
    {
    }

    public void onError(int errorCode)
    {

    }
}
