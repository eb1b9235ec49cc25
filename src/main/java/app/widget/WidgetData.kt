/*
 * Holds one group's balances, upcoming events and optional budget figures for the widget to
 * render.
 */
package app.widget

data class WidgetData(
    val groupId: String,
    val groupName: String,
    val net: Double,
    val owedToMe: Long,
    val iOwe: Long,
    val currency: String,
    val events: List<EventInfo>,
    val totalSpent: Long?,
    val budget: Long?,
    val budgetFraction: Double?,
)
