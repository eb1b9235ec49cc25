package app.crew.snapshot

import app.repository.SubmitRequestAction
import kotlinx.serialization.json.Json
import java.io.File

/**
 * File-backed queue of pending mutations. Every read-modify-write runs under one [lock]; the
 * decoded queue is kept in memory and refreshed after each successful save.
 */
class MutationQueueStore(private val file: File) {
  /**
   * Extra fields in the file are skipped; otherwise the decode would fail and the whole queue
   * would read as empty.
   */
  private val json = Json { ignoreUnknownKeys = true }
  /** Guards every read-modify-write so a concurrent mutation can't read a stale list. */
  private val lock = Any()

  /**
   * In-memory copy of the queue. Set only after a save succeeds and cleared when a save fails,
   * so the next read goes back to the file.
   */
  @Volatile private var cachedList: List<QueuedMutation>? = null

  /** Runs [mutate] on a copy of the queue under the store [lock], then saves the result. */
  private fun withQueue(mutate: (ArrayList<QueuedMutation>) -> Unit) = synchronized(lock) {
    // Mutate a copy so the cached list stays as it was if the save fails.
    val list = ArrayList(loadMutations())
    mutate(list)
    saveMutations(list)
  }

  /**
   * Queue a mutation. If an entry with the same id and a kind from its cohort is already queued,
   * the two cancel out: a delete drops every entry for that id, any other kind drops the
   * matching cohort entries. Otherwise a same-id, same-kind entry is replaced by appending
   * [mutation].
   */
  fun applyMutation(mutation: QueuedMutation) = withQueue { list ->
    val cohort = kindsFor(mutation.kind)
    // A cancelling pair queues nothing. For example, SUBSCRIBE for id 7 while UNSUBSCRIBE for id 7
    // is queued removes the queued UNSUBSCRIBE and adds neither entry.
    if (cohort.isNotEmpty() && list.any { it.id == mutation.id && it.kind in cohort }) {
      val kind = mutation.kind
      when {
        kind == AnalyticsTracker.DELETE_EXPENSE ||
          kind == AnalyticsTracker.DELETE_PERSONAL_EXPENSE ||
          kind == AnalyticsTracker.DELETE_ITEM ||
          kind == AnalyticsTracker.DELETE_ANNOUNCEMENT -> list.removeAll { it.id == mutation.id }
        else -> list.removeAll { it.id == mutation.id && it.kind in cohort }
      }
    } else {
      // Drop the earlier same-kind entry first so only the latest one remains, placed at the end
      // of the queue.
      list.removeAll { it.id == mutation.id && it.kind == mutation.kind }
      list.add(mutation)
    }
  }

  /** Snapshot of the queued mutations. */
  fun getMutations(): List<QueuedMutation> = synchronized(lock) { loadMutations() }

  fun isQueueEmpty(): Boolean = synchronized(lock) { loadMutations().isEmpty() }

  /**
   * Re-sends each queued mutation in order via [send]. Entries answered with `SUCCESS_2XX` or
   * `SUCCESS_NON2XX` are removed from the queue and counted; `RETRIABLE` stops the drain and
   * leaves the rest queued. Returns the number of removed entries.
   */
  suspend fun processMutations(send: SubmitRequestAction): Int {
    var applied = 0
    // Iterates over a snapshot, so entries queued during the drain wait for the next pass.
    for (mutation in getMutations()) {
      // Any other outcome leaves this entry queued and moves on to the next one.
      when (send(mutation)) {
        RequestOutcome.SUCCESS_2XX, RequestOutcome.SUCCESS_NON2XX -> {
          val id = mutation.id
          val kind = mutation.kind
          // Re-read under the lock so entries queued while send ran are kept; only the entry that
          // was sent is removed, so a newer entry with this id and kind stays queued.
          synchronized(lock) {
            val kept = ArrayList<QueuedMutation>()
            var removed = false
            for (existing in loadMutations()) {
              if (!removed && existing.id == id && existing.kind == kind && existing == mutation) {
                removed = true
              } else {
                kept.add(existing)
              }
            }
            saveMutations(kept)
            applied++
          }
        }
        RequestOutcome.RETRIABLE -> return applied // halt; the rest of the queue is left
        else -> Unit
      }
    }
    return applied
  }

  /**
   * Once a save fails the cache is null, so the next read goes back to the file.
   */
  private fun loadMutations(): List<QueuedMutation> = cachedList ?: run {
    // A missing, blank, unreadable or undecodable file reads as an empty queue.
    val read = runCatching {
      if (!file.exists()) return@runCatching emptyList()
      val text = file.readText()
      if (text.isBlank()) emptyList()
      else json.decodeFromString(QueueSnapshot.serializer(), text).mutations
    }.getOrDefault(emptyList())
    read.also { cachedList = it }
  }

  private fun saveMutations(list: ArrayList<QueuedMutation>) {
    // The cache follows the disk: it takes the saved list only after the write succeeds and is
    // cleared when any part of the write fails.
    val fresh = list.toList()
    runCatching {
      file.parentFile?.mkdirs()
      file.writeText(json.encodeToString(QueueSnapshot.serializer(), QueueSnapshot(mutations = fresh)))
    }.onSuccess { cachedList = fresh }
      .onFailure { cachedList = null }
  }

  companion object {
    /** The queued kinds that a new mutation of [kind] cancels for the same id. */
    private fun kindsFor(kind: AnalyticsTracker): List<AnalyticsTracker> = when (kind) {
      AnalyticsTracker.DELETE_EXPENSE -> listOf(AnalyticsTracker.CREATE_EXPENSE)
      AnalyticsTracker.DELETE_PERSONAL_EXPENSE ->
        listOf(AnalyticsTracker.CREATE_PERSONAL_EXPENSE)
      AnalyticsTracker.DELETE_ITEM -> listOf(
        AnalyticsTracker.CREATE_ITEM, AnalyticsTracker.CREATE_DOCUMENT_WITH_FILE)
      AnalyticsTracker.DELETE_ANNOUNCEMENT ->
        listOf(AnalyticsTracker.CREATE_ANNOUNCEMENT)
      AnalyticsTracker.SUBSCRIBE_ANNOUNCEMENT ->
        listOf(AnalyticsTracker.UNSUBSCRIBE_ANNOUNCEMENT)
      AnalyticsTracker.UNSUBSCRIBE_ANNOUNCEMENT ->
        listOf(AnalyticsTracker.SUBSCRIBE_ANNOUNCEMENT)
      else -> emptyList()
    }
  }
}
