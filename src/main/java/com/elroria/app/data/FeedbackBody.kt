package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Тело запроса обратной связи.
@Serializable
data class FeedbackBody(
    val category: String,
    val text: String,
    val platform: String = "android",
    @SerialName("app_version") val appVersion: String? = null,
    val locale: String? = null,
) {
    // Отправка с текущей версией приложения.
    constructor(category: String, text: String, locale: String?) :
        this(category, text, "android", "1.0.42", locale)
}
