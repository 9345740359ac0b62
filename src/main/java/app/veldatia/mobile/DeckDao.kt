/*
 * Stores decks, their topics and cards, review events and notices in Room, grouping multi-step
 * writes into transactions. Card pages arrive through applyCards, which rewrites the topics and
 * the user's own cards on every page. Review events arrive with a resume cursor through
 * takeEvents, leave in id order through unsent, and are closed out through settle. takeNotices
 * adopts notices as a full set and keeps their alerts in step. keepOnly, dropDeck and forget
 * remove data one deck at a time or all at once.
 */
package app.veldatia.mobile

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

abstract class DeckDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putDeck(row: DeckRow)

    // One transaction for a page of cards: topics (delete-then-insert), the
    // cards themselves (ones from past pages stay unless the page is whole),
    // and the tombstones. `own` rides every page, so the user's own cards of
    // the deck are cleared and written again each time.
    @Transaction
    open fun applyCards(
        deck: DeckRow,
        whole: Boolean,
        topics: List<DeckTopicRow>,
        cards: List<DeckCardRow>,
        removed: List<String>,
        own: List<DeckCardRow> = emptyList(),
    ) {
        // A whole page wipes all of the deck's cards. Any other page removes only the mine = 1
        // rows, so cards from earlier pages survive: page 2 of 3 keeps the page-1 cards.
        if (whole) dropCardsOf(deck.id) else dropOwnCardsOf(deck.id)
        // Topics are deleted on every page, so topics from an earlier page do not survive a later
        // one.
        dropTopicsOf(deck.id)
        putTopics(topics)
        putCards(cards)
        // Tombstones run after putCards, so an id that is both in cards and in removed ends up
        // deleted. The call is skipped when nothing is removed.
        if (removed.isNotEmpty()) dropCards(removed)
        // Own cards are written after the tombstones, so an own card whose id is in removed still
        // ends up stored.
        putCards(own)
        putDeck(deck)
    }

    // Adopts the given notices as the full set: others are dropped along with
    // their alerts, and each one not held before becomes an alert carrying the
    // notice's id.
    @Transaction
    open fun takeNotices(list: List<DeckNoticeRow>) {
        // Only rows with splitFrom = 0 count as already held, because notices() filters on it.
        val old = notices().mapTo(HashSet()) { it.id }
        dropNoticesBut(list.map { it.id })
        dropNoticeAlertsBut(list.map { it.id })
        // With {a, b} held and {b, c} given, a and its alert are dropped, only c gets a new alert,
        // and b is rewritten.
        list.filter { it.id !in old }.forEach {
            val n = it.notice()
            putAlert(
                AlertRow(
                    kind = if (n.withdrawn) "withdrawn" else "correction",
                    title = n.title, body = n.body,
                    at = n.at, subject = n.id,
                )
            )
        }
        putNotices(list)
    }

    @Query("DELETE FROM deck_cards WHERE deckId = :deck")
    abstract fun dropCardsOf(deck: String)

    @Query("DELETE FROM deck_cards WHERE deckId = :deck AND mine = 1")
    abstract fun dropOwnCardsOf(deck: String)

    @Query("DELETE FROM deck_topics WHERE deckId = :deck")
    abstract fun dropTopicsOf(deck: String)

    @Query("DELETE FROM deck_notices WHERE id NOT IN (:kept)")
    abstract fun dropNoticesBut(kept: List<String>)

    @Query("DELETE FROM alerts WHERE (type = 'correction' OR type = 'withdrawn') AND subjectId NOT IN (:kept)")
    abstract fun dropNoticeAlertsBut(kept: List<String>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putAlert(row: AlertRow)

    @Transaction
    open fun dropDeck(id: String) {
        // Cards and topics go first, then the deck row itself.
        dropCardsOf(id)
        dropTopicsOf(id)
        dropDeckRow(id)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putTopics(rows: List<DeckTopicRow>)

    // REPLACE: a card whose text was edited upstream lands over its old self.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putCards(rows: List<DeckCardRow>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putNotices(rows: List<DeckNoticeRow>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putEvents(rows: List<ReviewRow>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putState(row: RevisionState)

    @Query("SELECT * FROM decks ORDER BY name")
    abstract fun decks(): List<DeckRow>

    @Query("SELECT * FROM decks WHERE id = :id")
    abstract fun deck(id: String): DeckRow?

    @Query("SELECT * FROM deck_topics ORDER BY slug = '__none', name")
    abstract fun topics(): List<DeckTopicRow>

    @Query("SELECT * FROM deck_cards ORDER BY position, front")
    abstract fun cards(): List<DeckCardRow>

    @Query("SELECT * FROM deck_events")
    abstract fun events(): List<ReviewRow>

    /**
     * Returns the oldest unsent events first, at most limit of them, so they can be sent in
     * batches.
     */
    @Query("SELECT * FROM deck_events WHERE sent = 0 ORDER BY id LIMIT :limit")
    abstract fun unsent(limit: Int): List<ReviewRow>

    @Query("SELECT COUNT(*) FROM deck_events WHERE sent = 0")
    abstract fun unsentCount(): Int

    @Query("SELECT * FROM deck_notices WHERE splitFrom = 0 ORDER BY at DESC")
    abstract fun notices(): List<DeckNoticeRow>

    @Query("SELECT * FROM deck_state WHERE id = 1")
    abstract fun state(): RevisionState?

    @Query("DELETE FROM deck_events WHERE id IN (:ids)")
    abstract fun dropEvents(ids: List<String>)

    // Drops every held deck not in ids, together with its cards and topics.
    @Transaction
    open fun keepOnly(ids: Set<String>) {
        // An empty set drops every deck.
        decks().filter { it.id !in ids }.forEach { dropDeck(it.id) }
    }

    // One transaction for a response: the events and the cursor advance together
    // — half a response must never be able to cost a resume point.
    @Transaction
    open fun takeEvents(rows: List<ReviewRow>, cursor: Long) {
        // The cursor is still saved when a response holds no events.
        if (rows.isNotEmpty()) putEvents(rows)
        // Always rewrites the single state row with id 1, which state() reads back.
        putState(RevisionState(1, cursor))
    }

    // One transaction for what arrived and what was refused for good, so
    // neither is recorded without the other.
    @Transaction
    open fun settle(sent: List<String>, dropped: List<String>) {
        // Delivered events stay stored and are only flagged. Refused ones are deleted outright.
        if (sent.isNotEmpty()) markSent(sent)
        if (dropped.isNotEmpty()) dropEvents(dropped)
    }

    @Query("UPDATE deck_events SET sent = 1 WHERE id IN (:ids)")
    abstract fun markSent(ids: List<String>)

    @Query("DELETE FROM deck_cards WHERE id IN (:ids)")
    abstract fun dropCards(ids: List<String>)

    @Query("DELETE FROM decks WHERE id = :id")
    abstract fun dropDeckRow(id: String)

    @Query("DELETE FROM decks")
    abstract fun clearDecks()

    @Query("DELETE FROM deck_topics")
    abstract fun clearTopics()

    @Query("DELETE FROM deck_cards")
    abstract fun clearCards()

    @Query("DELETE FROM deck_events")
    abstract fun clearEvents()

    @Query("DELETE FROM deck_state")
    abstract fun clearState()

    @Query("DELETE FROM deck_notices")
    abstract fun clearNotices()

    @Query("DELETE FROM alerts WHERE type = 'correction' OR type = 'withdrawn'")
    abstract fun clearNoticeAlerts()

    @Transaction
    open fun forget() {
        // Other alert types are left in place.
        clearDecks(); clearTopics(); clearCards(); clearEvents(); clearState(); clearNotices()
        clearNoticeAlerts()
    }
}
