/*
 * Picks its behaviour from the kind set by the constructor. The no-argument form handles dialogs,
 * the CoroutineContext form runs on the main looper, and the BroadcastManager form delivers on the
 * given looper. target holds the manager, the coroutine context or, for dialogs, a WeakReference
 * that must be set from outside before a button message arrives.
 */
package app.session

import android.content.DialogInterface
import android.content.Intent
import android.os.BaseBundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.broadcast.BroadcastRecord
import app.sessions.SessionUpdateTask
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Serves three kinds of messages: pending local broadcasts (kind 0),
 * dialog button clicks (kind 1) and session updates (any other kind).
 */
class SessionHandler : Handler {
    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    constructor() : super() {
        kind = 1
    }

    constructor(context: CoroutineContext) : super(Looper.getMainLooper()) {
        kind = 2
        target = context
    }

    constructor(broadcastManager: BroadcastManager, looper: Looper) : super(looper) {
        kind = 0
        target = broadcastManager
    }

    override fun handleMessage(msg: Message) {
        when (kind) {
            0 -> {
                if (msg.what == 1) {
                    val manager = target as BroadcastManager
                    // Drain the pending broadcasts until none are left.
                    while (true) {
                        val size: Int
                        val records: Array<BroadcastRecord?>
                        // The queue is copied and cleared under the receivers lock, then delivered
                        // outside it. Receivers therefore run without the lock held, and anything
                        // they enqueue is picked up by the next pass.
                        synchronized(manager.receivers) {
                            size = manager.pendingBroadcasts.size
                            if (size <= 0) {
                                // This return is the only way out of the drain loop, so a message
                                // with what 1 never reaches super.handleMessage.
                                return
                            }
                            records = arrayOfNulls(size)
                            manager.pendingBroadcasts.toArray(records)
                            manager.pendingBroadcasts.clear()
                        }
                        for (i in 0 until size) {
                            val record = records[i]!!
                            val receivers = record.receivers as ArrayList<*>
                            val count = receivers.size
                            for (j in 0 until count) {
                                val receiverRecord = receivers[j] as ReceiverRecord
                                // Receivers flagged dead are skipped.
                                if (!receiverRecord.dead) {
                                    receiverRecord.receiver.onReceive(manager.appContext, record.intent as Intent)
                                }
                            }
                        }
                    }
                }
                super.handleMessage(msg)
            }

            1 -> {
                val what = msg.what
                // -1, -2 and -3 are the DialogInterface button ids. For those, the listener in obj
                // gets the button id and the dialog from target's WeakReference, which may be null
                // once the dialog is collected. A what of 1 dismisses the dialog in obj, and other
                // codes are ignored.
                if (what != -3 && what != -2 && what != -1) {
                    if (what == 1) {
                        (msg.obj as DialogInterface).dismiss()
                    }
                } else {
                    (msg.obj as DialogInterface.OnClickListener)
                        .onClick((target as WeakReference<*>).get() as DialogInterface?, msg.what)
                }
            }

            else -> {
                if (msg.what == 3) {
                    val data: BaseBundle? = msg.data
                    // A missing bundle or extra yields an empty session id.
                    val sessionId = data?.getString("SessionUpdateExtra") ?: ""
                    Log.d("SessionLifecycleClient", "Session update received.")
                    // Each update launches in a new scope over the stored context, so the handler
                    // returns without waiting for the task.
                    CoroutineScope(target as CoroutineContext).launch { SessionUpdateTask(sessionId).run() }
                } else {
                    Log.w(
                        "SessionLifecycleClient",
                        "Received unexpected event from the SessionLifecycleService: $msg",
                    )
                    super.handleMessage(msg)
                }
            }
        }
    }
}
