/*
 * Names the card filters a deck view offers, each with its label.
 */
package app.veldatia.mobile

private val txt: RevisionText get() = revisionText

/** Filters for a deck's cards, each with a translated label. */
enum class CardFilter {
    All,
    Due,
    Learning,
    Known,
    ;

    /**
     * The getter re-reads txt on each access rather than caching.
     */
    val label: String
        get() = when (this) {
            All -> txt.filterAll
            Due -> txt.filterDue
            Learning -> txt.filterLearning
            Known -> txt.filterKnown
        }
}
