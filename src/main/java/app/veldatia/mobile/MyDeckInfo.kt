package app.veldatia.mobile

/**
 * Deck with its settings and time added; ownRevision defaults to zero.
 */
data class MyDeckInfo(
    val deck: Deck,
    val settings: DeckSettings,
    val addedAt: Long,
    val ownRevision: Long = 0L,
)
