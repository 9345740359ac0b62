/*
 * Gives each reason for reporting a news card a fixed key and a caption from newsTxt; the keys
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
            Fact -> newsTxt.reasonFact
            OutOfDate -> newsTxt.reasonOutOfDate
            WrongTag -> newsTxt.reasonWrongTag
            NotUseful -> newsTxt.reasonNotUseful
        }
}
