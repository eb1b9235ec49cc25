/*
 * A single shared function object that takes an item and does nothing with it.
 */
package app.tasks

import com.elroria.app.data.Item

object NoOpItemConsumer : (Item) -> Unit {
	override fun invoke(item: Item) = Unit
}
