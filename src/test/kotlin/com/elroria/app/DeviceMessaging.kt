package com.elroria.app

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's Firebase Messaging token for the tests: Firebase hands a token out only after it
 * has reached Google's servers, which this machine cannot; this shadow hands out [TOKEN].
 */
@Implements(FirebaseMessaging::class)
class DeviceMessaging {
    companion object {
        const val TOKEN = "device-token-1"
    }

    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(TOKEN)
}
