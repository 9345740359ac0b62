/*
 * Lists the three learning stages a card can be in, each with a txt label.
 */
package app.veldatia.mobile

private val txt: RevisionText get() = revisionText

/** Where a card stands in learning. */
enum class CardStage {
    New,
    Learning,
    Known,
    ;

    val label: String
        get() = when (this) {
            New -> txt.stageNew
            Learning -> txt.stageLearning
            Known -> txt.stageKnown
        }
}
