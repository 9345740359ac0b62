package app.veldatia.mobile

/**
 * Looks up the decks holding [text], capturing any failure in the result.
 */
internal suspend fun searchListed(decks: Decks, text: String): Result<List<Deck>> =
    runCatching { decks.decksHolding(text) }
