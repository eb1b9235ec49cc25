/*
 * Asks the owner's offline cache to fetch the item's file, falling back to its title; null when no
 * cache exists.
 */
package app.documents

import com.elroria.app.data.Item

suspend fun itemCheckCoroutine(owner: ItemActions, id: String, type: String, item: Item): Boolean? =
    owner.repository.offlineCache?.downloadFile(id, type, item.fileName ?: item.title)
