/*
 * Holds the app's fixed ARGB colors, role aliases that reuse them, and lookups from type strings,
 * color names and icon names to a Color.
 */
package app.ui

import androidx.compose.ui.graphics.Color

object EventTypeColors {
    val greenColor = Color(0xFF34C759)
    val redColor = Color(0xFFFF3B30)
    val blueColor = Color(0xFF34A1F0)
    val indigoColor = Color(0xFF5856D6)
    val orangeColor = Color(0xFFFF9500)
    val pinkColor = Color(0xFFFF2D55)
    val mintColor = Color(0xFF5FC47D)
    val coralColor = Color(0xFFFF7167)
    val bronzeColor = Color(0xFFA2845E)
    /**
     * These role aliases point at the base colors, so changing a base color also changes every
     * role that reuses it.
     */
    val inviteTint = orangeColor
    val joinTint = indigoColor
    val travel = orangeColor
    val balance = greenColor
    val calendar = orangeColor
    val expense = greenColor
    val tileTint = blueColor
    val success = greenColor
    val warning = orangeColor

    /**
     * Any type not listed falls to blue, as do "folder" and "location", while "task" and "contact"
     * share green, so these types cannot be told apart by color.
     */
    fun colorForType(type: String): Color {
        return when (type) {
            "task"      -> greenColor
            "event"     -> pinkColor
            "document"  -> orangeColor
            "contact"   -> greenColor
            "folder"    -> blueColor
            "location"  -> blueColor
            else        -> blueColor
        }
    }

    /**
     * This ordered list of eight colors mixes shared base colors with three literal ones, and
     * callers that pick by index get exactly this order.
     */
    val colorPalette: List<Color> = listOf(
        Color(0xFFF0502E),
        indigoColor,
        greenColor,
        orangeColor,
        blueColor,
        pinkColor,
        Color(0xFFFF6B35),
        Color(0xFFAF52DE),
    )

    /**
     * LinkedHashMap iterates in insertion order, red through pink as listed; "red" here comes from
     * ThemeColors, not from redColor.
     */
    val colorsByName: LinkedHashMap<String, Color> = linkedMapOf(
        "red" to ThemeColors.red,
        "orange" to orangeColor,
        "yellow" to Color(0xFFFFCC00),
        "green" to greenColor,
        "blue" to blueColor,
        "indigo" to indigoColor,
        "pink" to pinkColor,
    )

    /**
     * Several icon names share a color, so a color alone does not identify an icon.
     */
    val iconsByName: Map<String, Color> = mapOf(
        "plane"   to blueColor,
        "home"    to greenColor,
        "ticket"  to Color(0xFFFF3B30),
        "shield"  to Color(0xFFAF52DE),
        "card"    to orangeColor,
        "siren"   to Color(0xFFFF2D55),
        "phone"   to greenColor,
        "consul"  to blueColor,
        "tent"    to Color(0xFFFF6B35),
        "cart"    to orangeColor,
        "food"    to Color(0xFFFF7849),
        "bank"    to greenColor,
        "car"     to indigoColor,
        "plug"    to blueColor,
        "globe"   to indigoColor,
        "nav"     to blueColor,
        "event"   to Color(0xFFFF2D55),
    )

    /**
     * Returns the same green used for balance, expense and success.
     */
    fun defaultColor(): Color = greenColor

    /** The live-location tile: its gradient and its active dots. */
    val liveGradientStart = blueColor
    val liveGradientEnd = indigoColor
    val activeDot = greenColor
}
