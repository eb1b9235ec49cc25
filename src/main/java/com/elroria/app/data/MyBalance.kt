/*
 * Holds three balance amounts; each absent field decodes as zero.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MyBalance(val owed: Double = 0.0, val owe: Double = 0.0, val net: Double = 0.0)
