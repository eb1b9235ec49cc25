package com.elroria.app

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import app.push.NotificationHelper
import com.elroria.app.notify.CrewMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push about a join request is posted on the join-requests channel, in the app's language. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun joinRequestPushPostsTheJoinRequestNotification() {
        val service = Robolectric.buildService(CrewMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("type", "join_request")
            putString("group_id", "g1")
        }))
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("join_requests", posted.channelId)
        assertEquals(NotificationHelper.joinRequest.he, shadowOf(posted).contentTitle)
    }
}
