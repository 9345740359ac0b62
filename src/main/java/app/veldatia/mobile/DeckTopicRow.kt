package app.veldatia.mobile

// A deck topic as a typed row, tied to its deck by [deckId].
data class DeckTopicRow(
    val id: String,
    val deckId: String,
    val name: String,
    val detail: String,
    val position: Int,
    val cards: Int,
    val mine: Boolean = false,
    val takenAt: Long? = null,
    // Hindi section name and detail, empty when not given.
    val nameHi: String = "",
    val detailHi: String = "",
)
