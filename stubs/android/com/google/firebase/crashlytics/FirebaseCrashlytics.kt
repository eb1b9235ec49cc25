// Stand-in for Firebase Crashlytics, which no registry here serves: the members the app calls,
// keeping the log lines, the user id and the recorded exceptions in memory.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    val logs: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    val exceptions: MutableList<Throwable> = java.util.Collections.synchronizedList(mutableListOf())
    var userId: String = ""
        private set

    fun log(message: String) {
        logs += message
    }

    fun recordException(throwable: Throwable) {
        exceptions += throwable
    }

    fun setUserId(id: String) {
        userId = id
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
