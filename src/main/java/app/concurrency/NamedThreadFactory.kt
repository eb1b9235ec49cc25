package app.concurrency

import java.util.concurrent.ThreadFactory

/** Daemon threads named after the work they run; [kind] 1 is the reminder scheduling queue. */
class NamedThreadFactory(private val kind: Int) : ThreadFactory {
    override fun newThread(r: Runnable) = Thread(r, if (kind == 1) "reminders" else "worker-$kind").apply { isDaemon = true }
}
