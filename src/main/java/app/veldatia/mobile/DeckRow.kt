/*
 * Holds one deck's listing fields, the user's study settings and revision counters as a data
 * class, so equality compares every field.
 */
package app.veldatia.mobile

/**
 * The last six fields have defaults, so a call passing only the first seventeen still compiles;
 * startedAt is the only nullable field.
 */
data class DeckRow(
    val id: String, val title: String, val subject: String, val exams: String, val examSlugs: String,
    val cards: Int, val topicCount: Int, val hidden: Boolean, val revision: Long, val updatedAt: Long,
    val held: Long, val newPerDay: Int, val cardOrder: String, val takeUpdates: Boolean,
    val startedAt: Long?, val addedAt: Long, val reminder: Boolean,
    /// Deck kind, `catalog` by default.
    val kind: String = "catalog",
    val ownRevision: Long = 0L,
    val heldOwn: Long = 0L,
    /// Hindi catalogue strings, "" when a field has none of its own.
    val titleHi: String = "",
    val subjectHi: String = "",
    val examsHi: String = ""
)
