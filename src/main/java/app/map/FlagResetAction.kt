/*
 * Invoked with no arguments, it sets iAmSharing to false and then hands context and groupId to
 * openWhatsApp when actionIndex is 0, or to dialPhone otherwise.
 */
package app.map

import android.content.Context
import androidx.compose.runtime.MutableState
import app.feature.items.dialPhone
import app.feature.items.openWhatsApp

class FlagResetAction(private val context: Context, val groupId: String, private val iAmSharing: MutableState<Boolean>, private val actionIndex: Int) : () -> Unit {
  override fun invoke() {
    when (actionIndex) {
      0 -> {
        iAmSharing.value = false
        openWhatsApp(context, groupId)
      }
      else -> {
        iAmSharing.value = false
        dialPhone(context, groupId)
      }
    }
  }
}
