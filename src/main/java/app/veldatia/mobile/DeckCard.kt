/*
 * Holds one deck card as the backend sends it, with an English and a Hindi text for each of its
 * five word fields. The companion's from reads a backend JSON object into a card, taking the deck
 * id from the caller rather than from the JSON. Once a card is built, words picks each field's
 * text for a language, and twoVersions and written derive flags from the stored fields alone.
 */
package app.veldatia.mobile

import java.time.Instant
import org.json.JSONObject

/** One card from the backend: its words and where it sits in the deck. */
data class DeckCard(
    val id: String,
    val deckId: String,
    val topicId: String,
    val prompt: String,
    val front: String,
    val back: String,
    val detail: String,
    val note: String,
    /** Position in the deck. */
    val position: Int,
    /** Written by this learner. */
    val mine: Boolean = false,
    /** Who wrote it; "own" means hand-written by the learner. */
    val source: String = "",
    /** The news item the card belongs to, if any. */
    val newsId: String? = null,
    /** Epoch millis the card was made, when the backend records it. */
    val madeAt: Long? = null,
    // The Hindi version of each text; blank when there is none.
    val promptHi: String = "",
    val frontHi: String = "",
    val backHi: String = "",
    val detailHi: String = "",
    val noteHi: String = "",
) {
    /** True when both the front and the back have a Hindi version. */
    val twoVersions: Boolean get() = frontHi.isNotBlank() && backHi.isNotBlank()

    /** True when this card was written by the learner. */
    val written: Boolean get() = mine && source == "own"

    /** The card's words in the given language, chosen field by field. */
    fun words(language: Language = AppLanguage.current): CardWords = CardWords(
        inLanguage(prompt, promptHi, language),
        inLanguage(front, frontHi, language),
        inLanguage(back, backHi, language),
        inLanguage(detail, detailHi, language),
        inLanguage(note, noteHi, language),
    )

    /** Builds a card from its backend JSON object. */
    companion object {
        // The keys read with getString and getInt must be present and of the right type, or
        // org.json throws JSONException. mine falls back to false when its key is absent. newsId
        // and createdAt become null when their key is missing or holds JSON null. Otherwise
        // createdAt must be an instant in the form Instant.parse accepts, or it throws, and it is
        // stored as epoch millis.
        fun from(json: JSONObject, deckId: String): DeckCard = DeckCard(
            id = json.getString("id"),
            deckId = deckId,
            topicId = json.getString("topicId"),
            prompt = words(json, "prompt"),
            front = json.getString("front"),
            back = json.getString("back"),
            detail = words(json, "detail"),
            note = words(json, "note"),
            position = json.getInt("position"),
            mine = json.optBoolean("mine"),
            source = words(json, "source"),
            newsId = if (json.isNull("newsId")) null else json.getString("newsId"),
            madeAt = if (json.isNull("createdAt")) null
                else Instant.parse(json.getString("createdAt")).toEpochMilli(),
            promptHi = words(json, "promptHi"),
            frontHi = words(json, "frontHi"),
            backHi = words(json, "backHi"),
            detailHi = words(json, "detailHi"),
            noteHi = words(json, "noteHi"),
        )
    }
}
