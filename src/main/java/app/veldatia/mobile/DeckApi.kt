/*
 * Declares the suspending server calls for finding, adding, editing and syncing decks and their
 * cards; each call must run inside a coroutine.
 */
package app.veldatia.mobile

/** Server calls for decks. */
interface DeckApi {
    suspend fun mine(): MyDecks
    suspend fun preview(id: String): DeckPreview
    suspend fun listing(search: String, exam: String?): DeckListing
    suspend fun add(id: String): MyDeckInfo
    suspend fun remove(id: String)
    suspend fun create(name: String): MyDeckInfo
    /**
     * startAgainAt and name default to null, so a caller may pass only new settings.
     */
    suspend fun change(id: String, settings: DeckSettings, startAgainAt: Long? = null, name: String? = null): MyDeckInfo
    suspend fun write(deck: String, front: String, back: String, note: String?, topic: String?): DeckCard
    /**
     * Unlike write, edit names an existing card as well as its deck and takes no topic.
     */
    suspend fun edit(deck: String, card: String, front: String, back: String, note: String?): DeckCard
    suspend fun delete(card: String)
    /** One page of a deck's cards, after the given position. */
    suspend fun cards(id: String, after: Long): DeckCardsPage
    suspend fun report(card: String, reason: String, note: String?)
    /** Whether the user is signed in. */
    suspend fun signedIn(): Boolean
    /**
     * deck and newDeck are both nullable, so the caller picks which one to supply.
     */
    suspend fun save(news: String, deck: String?, newDeck: String?): MyDeckInfo
    suspend fun unsave(news: String)
    suspend fun since(cursor: Long): ReviewPage
    /**
     * Sends a batch of review events in one call and gets back a list of strings.
     */
    suspend fun send(events: List<ReviewEvent>): List<String>
}
