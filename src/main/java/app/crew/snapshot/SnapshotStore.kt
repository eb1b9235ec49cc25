package app.crew.snapshot

import kotlinx.serialization.json.Json
import java.io.File

/** The [CrewDataSnapshot] of the data last loaded, kept in [file] so that it can be read offline. */
class SnapshotStore(private val file: File) {
  private val json = Json { ignoreUnknownKeys = true }
  private val lock = Any()
  @Volatile private var cached: CrewDataSnapshot? = null

  /** The snapshot; a missing or unreadable file reads as an empty one. */
  fun value(): CrewDataSnapshot = synchronized(lock) {
    cached ?: runCatching { json.decodeFromString(CrewDataSnapshot.serializer(), file.readText()) }
      .getOrDefault(CrewDataSnapshot()).also { cached = it }
  }

  /** Applies [change] and saves the result; a failed write keeps it in memory only. */
  fun update(change: (CrewDataSnapshot) -> CrewDataSnapshot) = synchronized(lock) {
    val next = change(value())
    cached = next
    runCatching {
      file.parentFile?.mkdirs()
      file.writeText(json.encodeToString(CrewDataSnapshot.serializer(), next))
    }
  }
}
