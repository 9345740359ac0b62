/*
 * Gives each reason for reporting a news card a fixed key and a caption from newsText; the keys
 * stay unchanged if an entry is renamed.
 */
package app.veldatia.mobile

/** Why a card is reported, with its key. */
enum class ReportReason(val key: String) {
    Fact("fact"),
    OutOfDate("out_of_date"),
    WrongTag("wrong_tag"),
    NotUseful("not_useful");

    val label: String
        get() = when (this) {
            Fact -> newsText.reasonFact
            OutOfDate -> newsText.reasonOutOfDate
            WrongTag -> newsText.reasonWrongTag
            NotUseful -> newsText.reasonNotUseful
        }
}
