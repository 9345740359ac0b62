/*
 * Holds a deck's card-form state: front, back, note, busy flag and optional problem text.
 */
package app.veldatia.mobile

data class CardDraft(
    val deckId: String,
    val topicId: String? = null,
    val front: String = "",
    val back: String = "",
    val note: String = "",
    val busy: Boolean = false,
    val problem: String? = null,
    val editing: String? = null,
)
