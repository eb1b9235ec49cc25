/*
 * Request body carrying a single force flag, which is false unless set.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SubscribeAnnouncementBody(val force: Boolean = false)
