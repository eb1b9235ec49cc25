/*
 * Shared empty callbacks: four do nothing, one always returns false.
 */
package app.home

val noOpFirst: () -> Unit = {}

val noOpSecond: () -> Unit = {}

val noOpThird: () -> Unit = {}

val noOpFourth: () -> Unit = {}

val noOpFifth: () -> Boolean = { false }
