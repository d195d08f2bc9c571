/*
 * Singleton with no members beyond its one shared instance.
 */
package com.lge.tonentalkfree.security;

public final class EncryptedFileHelper {

    public static final EncryptedFileHelper INSTANCE = new EncryptedFileHelper();

    private EncryptedFileHelper() {

    }

}
