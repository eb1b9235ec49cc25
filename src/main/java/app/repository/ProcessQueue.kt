/*
 * Invokable use case that asks the repository to drain its queue.
 */
package app.repository

class ProcessQueue(private val repository: ExpenseRepository) {
    suspend operator fun invoke() {
        repository.drainQueue()
    }
}
