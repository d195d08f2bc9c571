/*
 * Builds name-based version 5 UUIDs as in RFC 4122. The SHA-1 hash covers the OID namespace bytes
 * followed by the name's UTF-8 bytes, and then the version and variant bits are set. toBytes and
 * fromBytes convert between a UUID and its big-endian bytes.
 */
package com.lge.tonentalkfree.common.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import timber.log.Timber

object Uuid5 {

    /**
     * RFC 4122 namespace for ISO object identifiers; changing it changes every generated UUID.
     */
    private val NAMESPACE_OID = UUID.fromString("6ba7b812-9dad-11d1-80b4-00c04fd430c8")

    /**
     * Writes the high long into bytes 0-7 and the low long into bytes 8-15, most significant byte
     * first.
     */
    private fun toBytes(uuid: UUID): ByteArray {
        val byteArray = ByteArray(16)
        val msb = uuid.mostSignificantBits
        val lsb = uuid.leastSignificantBits
        for (i in 0 until 8) {
            byteArray[i] = (msb shr 8 * (7 - i)).toByte()
        }
        for (i in 8 until 16) {
            byteArray[i] = (lsb shr 8 * (15 - i)).toByte()
        }
        return byteArray
    }

    /**
     * Rebuilds the two longs from the first 16 bytes, masking each byte with 0xff so sign
     * extension does not spread into higher bits.
     */
    private fun fromBytes(bytes: ByteArray): UUID {
        var msb: Long = 0
        var lsb: Long = 0
        for (i in 0 until 8) {
            msb = (msb shl 8) or (bytes[i].toLong() and 0xff)
        }
        for (i in 8 until 16) {
            lsb = (lsb shl 8) or (bytes[i].toLong() and 0xff)
        }
        return UUID(msb, lsb)
    }

    /**
     * Returns null, after logging, for an empty name or when SHA-1 is unavailable. Otherwise the
     * same name always yields the same UUID.
     */
    fun generate(name: String): UUID? {
        if (name.isEmpty()) {
            Timber.e("name is empty")
            return null
        }

        var digest: UUID? = null
        try {
            val md = MessageDigest.getInstance("SHA-1")
            md.update(toBytes(NAMESPACE_OID))
            md.update(name.toByteArray())

            val hash = md.digest()
            val slicedHash = hash.sliceArray(0..16)
            // Keeps the low nibble of byte 6 and sets the high nibble to 5, the version number.
            slicedHash[6] = (slicedHash[6].toInt() and 0x0f or 0x50).toByte()
            // Keeps the low six bits of byte 8 and sets the top two bits to 10, the RFC 4122
            // variant.
            slicedHash[8] = (slicedHash[8].toInt() and 0x3f or -0x80).toByte()
            digest = fromBytes(slicedHash)
        } catch (e: NoSuchAlgorithmException) {
            Timber.e("SHA-1 is not supported")
        }

        return digest
    }

    /**
     * Returns the UUID text, or the text null when generate returns null.
     */
    fun generateString(name: String): String {
        return generate(name).toString()
    }

}
