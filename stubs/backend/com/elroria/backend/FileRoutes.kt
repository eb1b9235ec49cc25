// Stand-in for the backend's file storage, written for this project's tests and start command: the
// files calls of app.api.CrewApi (upload URL, complete, download URL) and the URLs they hand out,
// where the app puts and gets a file's bytes; everything in memory.
package com.elroria.backend

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** One file: what the upload URL was asked for, the bytes once put there, and whether it was completed. */
internal class StoredFile(val id: String, val owner: String, val name: String, val mime: String, val size: Long, val groupId: String?, val key: String) {
    @Volatile var bytes: ByteArray? = null
    @Volatile var complete = false
}

/** The largest file the backend takes (the app refuses bigger ones before it asks). */
internal const val MAX_FILE_BYTES = 15L * 1024 * 1024

internal fun Router.fileRoutes(backend: CrewBackend) {
    val store = backend.store

    fun Call.file(): StoredFile = backend.files[param("id")] ?: fail(404, "not_found", "No file ${param("id")}")

    /** The owner, a member of its group, one who shares a group with the user whose avatar it is, or whoever may see an item that holds it. */
    fun Call.mayRead(f: StoredFile): Boolean {
        val mine = store.groupsOf(uid).map { it.id }.toSet()
        val avatarOf = store.profiles.values.filter { it.avatarFileId == f.id }.map { it.uid }
        return f.owner == uid || f.groupId in mine || store.groupsOf(uid).any { g -> avatarOf.any { it in g.members } } || store.items.any { item ->
            (item["file_id"] as? JsonPrimitive)?.content == f.id &&
                ((item["owner_id"] as? JsonPrimitive)?.content == uid || (listOfNotNull(item["group_id"]) + (item["group_ids"] as? JsonArray).orEmpty())
                    .any { (it as? JsonPrimitive)?.content in mine })
        }
    }

    on("POST files/upload-url") {
        val size = (body["size"] as? JsonPrimitive)?.longOrNull ?: fail(400, "invalid_request", "Missing size")
        if (size > MAX_FILE_BYTES) fail(413, "too_large", "Files are limited to 15 MB")
        val groupId = str("group_id")?.also { store.groupFor(it, uid) }
        val f = StoredFile(store.nextId("f"), uid, need("filename"), need("mime"), size, groupId, store.randomToken())
        backend.files[f.id] = f
        buildJsonObject {
            put("file_id", f.id)
            put("upload_url", backend.fileUrl(f))
        }
    }

    on("POST files/{id}/complete") {
        val f = file()
        if (f.owner != uid) fail(403, "forbidden", "Not your file")
        if (f.bytes == null) fail(409, "not_uploaded", "Nothing was uploaded")
        f.complete = true
        null
    }

    on("GET files/{id}") {
        val f = file()
        if (!f.complete || !mayRead(f)) fail(404, "not_found", "No file ${f.id}")
        buildJsonObject { put("download_url", backend.fileUrl(f)) }
    }
}

internal fun CrewBackend.fileUrl(f: StoredFile) = apiUrl.removeSuffix("v1/") + "files/${f.id}/${f.key}/${f.name}"

/** PUT or GET of `/files/{id}/{key}/{name}`: the key in the URL is the permission. */
internal fun CrewBackend.serveFileBytes(ex: HttpExchange) {
    val parts = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }
    val f = files[parts.getOrNull(1)]?.takeIf { it.key == parts.getOrNull(2) }
    val (status, bytes) = when {
        f == null -> 404 to ByteArray(0)
        ex.requestMethod == "PUT" -> {
            val sent = ex.requestBody.readBytes()
            if (sent.size > MAX_FILE_BYTES) 413 to ByteArray(0) else { f.bytes = sent; 200 to ByteArray(0) }
        }
        ex.requestMethod == "GET" && f.complete -> 200 to f.bytes!!
        else -> 404 to ByteArray(0)
    }
    if (f != null) ex.responseHeaders.add("Content-Type", f.mime)
    ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    ex.close()
}

/** The bytes of an uploaded and completed file; null when there is none. */
fun CrewBackend.fileBytes(fileId: String): ByteArray? = files[fileId]?.takeIf { it.complete }?.bytes

/** A file [ownerUid] uploaded and completed, for tests to seed; the answer is its id. */
fun CrewBackend.addFile(ownerUid: String, name: String, mime: String, bytes: ByteArray): String = locked {
    StoredFile(store.nextId("f"), ownerUid, name, mime, bytes.size.toLong(), null, store.randomToken())
        .also { it.bytes = bytes; it.complete = true; files[it.id] = it }.id
}

/** Makes the uploaded file [fileId] the avatar of [uid], as the user's own PATCH me does; for tests to seed. */
fun CrewBackend.setAvatar(uid: String, fileId: String) = locked { store.profiles[uid]?.avatarFileId = fileId }
