/*
 * Wraps an integer category id, made Parcelable through Parcelize so it can travel in Android
 * bundles.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CategoryID(val value: Int) : Parcelable
