/*
 * Checks the pure rules behind revision with no screens involved. rate() spaces answers out,
 * foldReviews() replays a card's answers, DeckStanding works out a deck's day, and ReviewSession
 * orders a session's queue. A last test runs DeckRepository over an in-memory Room database with a
 * fake DeckApi. Times are built from day numbers: at(day) is the millisecond start of that day in
 * UTC, so rate() gets a day and an instant that agree.
 */
package app.veldatia.mobile

import androidx.room.Room
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the revision jobs rest on: the schedule, a deck's day, a session's queue, the store. */
@RunWith(RobolectricTestRunner::class)
class DecksRulesTest {
    /**
     * Day number 20 000; at(20 000) is 20 000 × 86 400 000 = 1 728 000 000 000 ms.
     */
    private val day = 20_000L
    private fun at(day: Long) = day * 86_400_000L

    @Test
    fun scheduleSpacesAnswersAndAgainBringsTheCardBackToday() {
        // A card with no schedule yet comes back in 1, 2 or 4 days for Hard, Good or Easy.
        assertEquals(day + 1, rate(null, Rating.Hard, day, at(day)).due)
        assertEquals(day + 2, rate(null, Rating.Good, day, at(day)).due)
        assertEquals(day + 4, rate(null, Rating.Easy, day, at(day)).due)
        val forgotten = rate(null, Rating.Again, day, at(day))
        assertTrue(forgotten.again)
        // Again on a new card keeps it due the same day, and it is flagged again.
        assertEquals(day, forgotten.due)
        // A Good after that Again is spaced like a first Good, 2 days.
        assertEquals(day + 2, rate(forgotten, Rating.Good, day, at(day)).due)

        val grown = CardSchedule(2500, 10, day, false, 3, 0, Rating.Good, at(day - 10), day - 30, day - 10)
        // From a 10-day gap: Hard gives 12 days, Good 25 and Easy 34.
        assertEquals(day + 12, rate(grown, Rating.Hard, day, at(day)).due)
        assertEquals(day + 25, rate(grown, Rating.Good, day, at(day)).due)
        assertEquals(day + 34, rate(grown, Rating.Easy, day, at(day)).due)
        // A lapse halves the gap and counts once for a run of Again answers.
        val lapsed = rate(rate(grown, Rating.Again, day, at(day)), Rating.Again, day, at(day))
        // Two Agains in a row count as one lapse, and the gap halves from 10 to 5 days.
        assertEquals(1, lapsed.lapses)
        assertEquals(5, lapsed.days)
        assertEquals(day + 5, rate(lapsed, Rating.Good, day, at(day)).due)
        // An answer before the card is due moves nothing; no gap passes a year.
        assertEquals(day + 10, rate(grown.copy(due = day + 10), Rating.Easy, day, at(day)).due)
        // A 300-day gap with Easy would pass the cap, so the due date stops at day + MAX_DAYS.
        assertEquals(day + MAX_DAYS, rate(grown.copy(days = 300), Rating.Easy, day, at(day)).due)
        // ratingReturns gives the text a rating button shows for when the card comes back: one
        // minute for Again on a new card, two days for Good.
        assertEquals(revisionText.inOneMinute, ratingReturns(null, Rating.Again, day))
        assertEquals(revisionText.inDays(2), ratingReturns(null, Rating.Good, day))
    }

    @Test
    fun startingAgainIgnoresOlderAnswers() {
        val events = listOf(
            ReviewEvent("e1", "c", Rating.Easy, at(day - 5), 0),
            ReviewEvent("e2", "c", Rating.Good, at(day), 0),
        )
        assertEquals(2, foldReviews(events)?.reviews)
        // since drops answers before it. Only e2 (Good, today) is left, so 1 review and due in 2
        // days.
        val again = foldReviews(events, since = at(day - 1))
        assertEquals(1, again?.reviews)
        assertEquals(day + 2, again?.due)
        // With every answer before since, nothing is left to fold, and the result is null.
        assertNull(foldReviews(events, since = at(day + 1)))
    }

    @Test
    fun aDaysNewCardsKeepToTheAllowanceAndOwnCardsWaitADay() {
        val deck = Deck("d", "Polity", "Polity", emptyList(), emptyList(), 5, 1, false, 1, 0)
        val mine = MyDeck(deck, listOf(DeckTopic("t", "Rights", "", 0, 4)), DeckSettings(newPerDay = 2), 0)
        fun card(id: String, own: Boolean = false) =
            DeckCard(id, "d", "t", "", "front $id", "back $id", "", "", id.last().code, mine = own, madeAt = at(day) + 1000)
        val cards = listOf(card("c1"), card("c2"), card("c3"), card("c4"), card("c5", own = true))
        val events = mapOf("c1" to listOf(ReviewEvent("e1", "c1", Rating.Good, at(day), 0)))
        val standing = DeckStanding(mine, cards, events, day, ZoneOffset.UTC)
        // Two new cards a day are allowed. c1 was already answered today, so c2 is the only new
        // one left, and c5, the user's own card made today, waits a day.
        assertEquals(listOf("c2"), standing.newToday.map { it.card.id })
        assertEquals(1, standing.dueCount)
        assertEquals(1, standing.dueTomorrow)
        assertEquals(3, standing.toStart)
        // Three cards still to start at two a day take two days.
        assertEquals(2, standing.daysToFinish(2))
    }

    @Test
    fun againGoesToTheBackAndTheSummaryKeepsTheFirstAnswer() {
        val deck = MyDeck(
            Deck("d", "Polity", "Polity", emptyList(), emptyList(), 2, 1, false, 1, 0),
            listOf(DeckTopic("t", "Rights", "", 0, 2)), DeckSettings(), 0,
        )
        val a = SessionCard(DeckCard("a", "d", "t", "", "A", "1", "", "", 0), deck)
        // The topic id "none" matches no DeckTopic of the deck, so b has no topic (checked at the
        // end).
        val b = SessionCard(DeckCard("b", "d", "none", "", "B", "2", "", "", 1), deck)
        var session = ReviewSession("Polity", listOf("d"), listOf(a, b), 2, startedAt = 0)
        session = session.rated(Rating.Again)
        // Again moves the card from the front of the queue to the back.
        assertEquals(listOf("b", "a"), session.queue.map { it.card.id })
        session = session.rated(Rating.Good).rated(Rating.Good)
        assertNull(session.current)
        // done counts cards finished: two here, though three answers were given.
        assertEquals(2, session.done)
        // 65 000 ms since startedAt = 0 gives 65 seconds in the summary.
        val summary = session.summary(65_000)
        // A card answered Again first is listed as forgotten even though it ended on Good.
        assertEquals(listOf("a"), summary.forgotten)
        // The watched topic is the forgotten card a's topic, "Rights".
        assertEquals("Rights", summary.watch)
        assertEquals(65L, summary.seconds)
        assertEquals(1, summary.counts[Rating.Again])
        assertNull(b.topic)
    }

    /** A server that knows one deck and answers nothing else. */
    private class OneDeck(val deck: Deck) : DeckApi {
        override suspend fun add(id: String) = MyDeckInfo(deck, DeckSettings(), 0)
        /**
         * One page of cards with the trailing true, so DeckRepository asks for no further page.
         */
        override suspend fun cards(id: String, after: Long) = DeckCardsPage(deck, emptyList(), emptyList(), emptyList(), true)
        override suspend fun mine() = error("not asked")
        override suspend fun preview(id: String) = error("not asked")
        override suspend fun listing(search: String, exam: String?) = error("not asked")
        override suspend fun remove(id: String) = error("not asked")
        override suspend fun create(name: String) = error("not asked")
        override suspend fun change(id: String, settings: DeckSettings, startAgainAt: Long?, name: String?) = error("not asked")
        override suspend fun write(deck: String, front: String, back: String, note: String?, topic: String?) = error("not asked")
        override suspend fun edit(deck: String, card: String, front: String, back: String, note: String?) = error("not asked")
        override suspend fun delete(card: String) = error("not asked")
        override suspend fun report(card: String, reason: String, note: String?) = error("not asked")
        override suspend fun signedIn() = true
        override suspend fun save(news: String, deck: String?, newDeck: String?) = error("not asked")
        override suspend fun unsave(news: String) = error("not asked")
        override suspend fun since(cursor: Long) = error("not asked")
        override suspend fun send(events: List<ReviewEvent>) = error("not asked")
    }

    @Test
    fun examNamesOfSeveralWordsComeBackWholeFromTheStore() = runBlocking {
        // An in-memory database that allows main-thread queries, so the test can use the store
        // under runBlocking on its own thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), NewsDatabase::class.java).allowMainThreadQueries().build()
        val deck = Deck("d", "Reasoning", "Reasoning", listOf("SSC CGL", "IBPS PO"), listOf("ssc-cgl", "ibps-po"), 0, 0, false, 1, 0)
        val store = DeckRepository(OneDeck(deck), db.decks())
        store.add("d")
        val held = store.shelf().decks.single().deck
        // The deck was read before closing, so the assertions check what came back from the store.
        db.close()
        assertEquals(listOf("SSC CGL", "IBPS PO"), held.exams)
        assertEquals(listOf("ssc-cgl", "ibps-po"), held.examSlugs)
    }
}
