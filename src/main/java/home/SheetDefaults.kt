package home

import repository.Category

/** What CrewApp seeds with placeholder content before the areas register theirs. */
object SheetDefaults {
    val categories = Category.entries
    val keys = SheetKey.entries
}
