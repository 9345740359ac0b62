/*
 * Lists report reasons, each pairing a fixed snake_case key with a txt label.
 */
package app.veldatia.mobile

private val txt: RevisionText get() = revisionText

/** Why a card is reported as wrong, with a stable [key] per reason. */
enum class CardReportReason(val key: String) {
    /**
     * Keys are independent of constant names, so renaming a constant keeps its key.
     */
    Answer("answer"),
    OutOfDate("out_of_date"),
    Wording("wording"),
    WrongTopic("wrong_topic"),
    ;

    val label: String
        get() = when (this) {
            Answer -> txt.reasonAnswer
            OutOfDate -> txt.reasonOutOfDate
            Wording -> txt.reasonWording
            WrongTopic -> txt.reasonWrongTopic
        }
}
