package app.repository

import app.api.CrewApi
import com.elroria.app.data.AttachReceiptBody

/**
 * Input: (id: String, receiptUrl: String)
 * Output: suspends CrewApi.attachReceipt
 */
internal suspend fun CrewApi.attachReceiptCoroutine(id: String, receiptUrl: String) = attachReceipt(id, AttachReceiptBody(receiptUrl))
