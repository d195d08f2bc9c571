/*
 * Decrypts one Base64 AES/CBC/PKCS5 ciphertext, chosen from an array, with a key built by merging
 * two byte arrays and hashing them with SHA-256. The init block loads the native "support"
 * library, which backs the external getDecrypted. Decryption failures produce an empty string
 * instead of an exception.
 */
package com.lge.tonentalkfree.security

import android.util.Base64

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import timber.log.Timber

object SecurityHelper {
    external fun getDecrypted(key: Array<String>): String?

    // Combines the two key parts in the order given by algType, then derives the AES key and IV from its SHA-256 hash.
    @Throws(NoSuchAlgorithmException::class)
    fun decryptText(encText: Array<String>, parent: ByteArray, seed: ByteArray, algType: Int): String {
        // algType both selects the ciphertext entry and sets the merge order below, so encText
        // needs at least algType + 1 entries.
        val enc = Base64.decode(encText[algType], Base64.NO_WRAP)
        val encLen = parent.size + seed.size

        val keyBuff = ByteArray(encLen)
        when (algType) {
            // Interleaves the arrays, with parent at even indices and seed at odd ones: parent
            // [a,b] and seed [c,d] give a,c,b,d. parent must be the same size as seed or one byte
            // longer, or next() throws outside the try.
            0 -> {
                val key1Iter = parent.iterator()
                val key2Iter = seed.iterator()
                for (i in 0 until encLen) {
                    if (i % 2 == 0) {
                        keyBuff[i] = key1Iter.next()
                    } else {
                        keyBuff[i] = key2Iter.next()
                    }
                }
            }
            // Puts parent first and then seed: parent [a,b] and seed [c] give a,b,c.
            1 -> {
                val key1Iter = parent.iterator()
                val key2Iter = seed.iterator()
                for (i in 0 until encLen) {
                    if (key1Iter.hasNext()) {
                        keyBuff[i] = key1Iter.next()
                    } else {
                        keyBuff[i] = key2Iter.next()
                    }
                }
            }
            // Puts seed first and then parent: parent [a,b] and seed [c] give c,a,b.
            2 -> {
                val key1Iter = parent.iterator()
                val key2Iter = seed.iterator()
                for (i in 0 until encLen) {
                    if (key2Iter.hasNext()) {
                        keyBuff[i] = key2Iter.next()
                    } else {
                        keyBuff[i] = key1Iter.next()
                    }
                }
            }
        }

        // A non-empty input yields 32 bytes, so SecretKeySpec gets an AES-256 key.
        val realKey = sha256(keyBuff)

        try {
            // The hash is empty only when both parent and seed are empty.
            if (realKey.isNotEmpty()) {
                val secretKey = SecretKeySpec(realKey, "AES")
                val realIV = ByteArray(16)
                // The IV is the first 16 bytes of the same hash, so each key has a fixed IV.
                System.arraycopy(realKey, 0, realIV, 0, 16)

                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(realIV))
                // A wrong key or corrupt data makes doFinal throw, for example a padding error,
                // and the catch turns that into "".
                val plainText = cipher.doFinal(enc)
                return String(plainText)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return ""
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun sha256(base: ByteArray): ByteArray {
        if (base.isNotEmpty()) {
            val digest = MessageDigest.getInstance("SHA256")
            digest.update(base)
            return digest.digest()
        }

        // decryptText reads this empty result as failure and returns "".
        return ByteArray(0)
    }

    init {
        System.loadLibrary("support")
    }
}
