/*
 * Models noise ID categories as fixed singletons plus an Undefined class that keeps any
 * unrecognised integer.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data

sealed class NoiseIdCategory(val value: Int) {
    companion object {
        /**
         * Returns the known category with this value, or else a new Undefined; for example, 0x05
         * gives Undefined(5).
         */
        fun fromValue(value: Int): NoiseIdCategory {
            return noiseIdCategories().find { it.value == value } ?: Undefined(value)
        }
    }

    object CATEGORY_A : NoiseIdCategory(0x00)

    object CATEGORY_B : NoiseIdCategory(0x01)

    object CATEGORY_NOT_APPLICABLE : NoiseIdCategory(0xFF)

    class Undefined(value: Int) : NoiseIdCategory(value)

    /**
     * Singletons are equal only to themselves. Separate Undefined instances are equal when their
     * values match, which agrees with the value-based hashCode.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        (this is Undefined && other is Undefined) -> value == other.value
        else -> false
    }

    override fun hashCode(): Int = value.hashCode()

    /**
     * Prints Undefined(5) for unknown values, and otherwise the singleton's class name, such as
     * CATEGORY_A.
     */
    override fun toString(): String {
        return if (this is Undefined) "Undefined($value)"
        else this::class.java.simpleName
    }
}
