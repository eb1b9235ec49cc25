package notifications

import android.content.Context

/** Posts the home's own notifications (the pending join requests summary) from [context]. */
class NotificationHelper(val context: Context)
