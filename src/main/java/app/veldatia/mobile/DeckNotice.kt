/*
 * Parses one deck notice from JSON and exposes its display text, choosing English or Hindi for
 * headline and note through inLanguage. body joins those chosen texts, and title picks a localized
 * label from kind alone.
 */
package app.veldatia.mobile

import java.time.Instant
import org.json.JSONObject

private val txt: RevisionText get() = revisionText

// One deck's correction or withdrawal notice.
data class DeckNotice(
    val id: String,
    val kind: String, // "withdrawn", otherwise a correction
    val deckId: String,
    val cardId: String,
    val newsId: String,
    val headline: String,
    val note: String,
    val at: Long,
    val headlineHi: String = "",
    val noteHi: String = "",
) {
    /**
     * Only the exact string withdrawn counts; any other kind, including unknown ones, is shown as
     * a correction.
     */
    val withdrawn get() = kind == "withdrawn"

    // The localized label for the notice's kind: withdrawn or corrected.
    val title get() = if (withdrawn) txt.noticeWithdrawn else txt.noticeCorrected

    val shownHeadline get() = inLanguage(headline, headlineHi)

    // Headline then note, joined by a colon.
    val body get() = "$shownHeadline: $shownNote"
    val shownNote get() = inLanguage(note, noteHi)

    companion object {
        // createdAt is parsed with Instant.parse, so text that is not an ISO-8601 instant throws
        // DateTimeParseException; it is stored in at as epoch milliseconds.
        fun from(json: JSONObject): DeckNotice = DeckNotice(
            id = json.getString("id"),
            kind = json.getString("kind"),
            deckId = json.getString("deckId"),
            cardId = json.getString("cardId"),
            newsId = json.getString("newsId"),
            headline = json.getString("headline"),
            note = words(json, "note"),
            at = Instant.parse(json.getString("createdAt")).toEpochMilli(),
            headlineHi = words(json, "headlineHi"),
            noteHi = words(json, "noteHi"),
        )
    }
}
