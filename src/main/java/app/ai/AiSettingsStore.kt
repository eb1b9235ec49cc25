package app.ai

import android.content.Context

/** The device's AI settings: provider and model in "ai_settings", the API key in "ai_secure". */
fun obtainAiSettings(context: Context): AiSettings = AiSettings(
    context.getSharedPreferences("ai_settings", Context.MODE_PRIVATE),
    context.getSharedPreferences("ai_secure", Context.MODE_PRIVATE),
)
