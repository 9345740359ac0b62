/*
 * Maps card-order keys to enum values, and gives each order a display label plus, for ByTopic
 * only, extra detail text.
 */
package app.veldatia.mobile

private val txt: RevisionText get() = revisionText

/// Card order of a deck. Labels come from `txt` so they follow the display
/// language.
enum class DeckOrder(val key: String) {
    /**
     * of matches on key, so renaming a key makes values with the old key resolve to DueFirst.
     */
    DueFirst("due_first"),
    ByTopic("by_topic"),
    Mixed("mixed");

    val label: String get() = when (this) {
        DueFirst -> txt.orderDueFirst
        ByTopic -> txt.orderByTopic
        Mixed -> txt.orderMixed
    }

    val detail: String? get() = if (this == ByTopic) txt.orderByTopicDetail else null

    companion object {
        /// Unknown keys fall back to DueFirst.
        fun of(key: String) = values().firstOrNull { it.key == key } ?: DueFirst
    }
}
