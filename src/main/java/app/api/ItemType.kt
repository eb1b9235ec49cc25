package app.api

/** The kinds of item the backend keeps; [key] is the "type" the API takes and returns. */
enum class ItemType(val key: String) {
    TASK("task"),
    EVENT("event"),
    LOCATION("location"),
    DOCUMENT("document"),
    FOLDER("folder"),
    CONTACT("contact"),
    LINK("link"),
}
