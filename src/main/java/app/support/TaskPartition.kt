/*
 * Holds a list split into main and archived items of one type.
 */
package app.support

data class TaskPartition<T>(val main: List<T>, val archived: List<T>)
