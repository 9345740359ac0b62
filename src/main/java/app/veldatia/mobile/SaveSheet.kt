package app.veldatia.mobile

/** The state of the sheet that saves a news card to a deck. */
data class SaveSheet(
    val card: NewsCard,
    /** Null until known; then whether the reader is signed in. */
    val signedIn: Boolean? = null,
    /** The deck chosen to save to, or null. */
    val deckId: String? = null,
    /** Whether a new deck is being named. */
    val naming: Boolean = false,
    val name: String = "",
    /** A save is in progress. */
    val busy: Boolean = false,
    /** The problem a failed save reported, if any. */
    val problem: String? = null,
)
