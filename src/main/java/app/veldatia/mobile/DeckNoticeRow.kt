/*
 * Carries the same fields as DeckNotice as a plain row, without its display properties or JSON
 * parsing.
 */
package app.veldatia.mobile

data class DeckNoticeRow(
    val id: String,
    val kind: String,
    val deckId: String,
    val cardId: String,
    val newsId: String,
    val headline: String,
    val note: String,
    val at: Long,
    val headlineHi: String = "",
    val noteHi: String = "",
)
