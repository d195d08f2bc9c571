package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data

/**
 * The named noise ID categories, which NoiseIdCategory.fromValue looks values up in.
 */
fun noiseIdCategories(): List<NoiseIdCategory> =
    listOf(NoiseIdCategory.CATEGORY_A, NoiseIdCategory.CATEGORY_B, NoiseIdCategory.CATEGORY_NOT_APPLICABLE)
