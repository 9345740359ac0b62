/*
 * Builds a read-only view of one deck from its cards and review events, computed once at
 * construction. Topics are filtered and ranked by deck kind, and that rank feeds inDeckOrder,
 * which every list and queue below uses for ordering or tie-breaking. Each card's events become a
 * CardStanding, and then counts, today's fresh and review lists, and tomorrow's total are derived.
 * Kotlin runs property initializers in declaration order, and later ones read earlier ones, so
 * reordering them can read values that are not yet set. The selectors only filter these
 * precomputed lists.
 */
package app.veldatia.mobile

import kotlin.comparisons.compareBy
import kotlin.comparisons.compareByDescending
import kotlin.comparisons.thenBy
import kotlin.random.Random

// The read standing of a deck. Raw events stay untouched; everything here is derived
// at read time under the current settings.

class DeckStanding(
    val mine: MyDeck,
    cards: List<DeckCard>,
    events: Map<String, List<ReviewEvent>>,
    val today: Long,
    private val zone: java.time.ZoneId = java.time.ZoneId.systemDefault(),
) {
    // ── shape ────────────────────────────────────────────────────────────────
    private val held = cards.groupingBy { it.topicId }.eachCount()
    // own topics show only once they hold cards; all other topics always show
    val topics: List<DeckTopic> = mine.topics
        .filter { !it.mine || (held[it.id] ?: 0) > 0 }
        .sortedWith(when (mine.deck.kind) {
            "mistakes" -> compareByDescending<DeckTopic> { it.takenAt ?: 0L }.thenBy { it.name }
            // most cards first
            "news" -> compareByDescending<DeckTopic> { held[it.id] ?: 0 }.thenBy { it.name }
            else -> compareBy { it.position }
        })
    /**
     * A card whose topic is not in topics gets no rank, so the fallback of Int.MAX_VALUE sorts it
     * after every shown topic.
     */
    private val topicOrder = topics.mapIndexed { i, t -> t.id to i }.toMap()
    /**
     * The card id is the last key, so two cards with the same topic rank and position still get a
     * fixed order.
     */
    private val inDeckOrder = compareBy<CardStanding>(
        { topicOrder[it.card.topicId] ?: Int.MAX_VALUE }, { it.card.position }, { it.card.id })

    val cards: List<CardStanding> = cards.map {
        // A card with no events gets an empty list. Every card is folded against the same settings
        // start time.
        CardStanding(it, foldReviews(events[it.id].orEmpty(), mine.settings.startedAt))
    }.sortedWith(inDeckOrder)

    // ── headline ─────────────────────────────────────────────────────────────
    val total = cards.size
    /**
     * this.cards means the CardStanding list. Plain cards here would mean the constructor's raw
     * list, which has no stage.
     */
    val known = this.cards.count { it.stage == CardStage.Known }
    val learning = this.cards.count { it.stage == CardStage.Learning }
    val fresh = this.cards.count { it.stage == CardStage.New }
    /**
     * Only deck cards are counted, so own cards never add to daysToFinish.
     */
    val toStart = this.cards.count { it.schedule == null && !it.card.mine }
    // deck cards first scheduled today — counted against the daily new allowance
    val startedToday = this.cards.count {
        !it.card.mine && it.schedule?.first == today
    }

    // fresh deck cards up to the daily allowance + own fresh cards made before today,
    // in deck order
    val newToday: List<CardStanding> = run {
        // With newPerDay 20 and startedToday 5, up to 15 are taken. If startedToday is 25, the
        // count is clamped to 0, because take rejects a negative count.
        val fromDeck = this.cards
            .filter { it.schedule == null && !it.card.mine }
            .take((mine.settings.newPerDay - startedToday).coerceAtLeast(0))
        // Own fresh cards are not limited by the daily allowance.
        val madeHere = this.cards.filter { it.schedule == null && it.card.mine && madeBefore(it, today) }
        (fromDeck + madeHere).sortedWith(inDeckOrder)
    }
    val reviewDue = this.cards.filter { it.due(today) }
    /**
     * dueCount equals queue().size with no topic.
     */
    val dueCount = reviewDue.size + newToday.size

    // reviews falling due tomorrow plus own fresh cards made today, which join
    // tomorrow's wave
    val dueTomorrow: Int = this.cards
        .count { it.schedule?.due == today + 1 } +
        this.cards.count { it.schedule == null && it.card.mine && !madeBefore(it, today) }

    /**
     * The result is null when no card has a creation time.
     */
    val lastMade: Long? = this.cards.mapNotNull { it.card.madeAt }.maxOrNull()

    // cards last graded Hard that are not yet due again
    val ratedHard: List<CardStanding> = this.cards
        .filter { it.schedule?.last == Rating.Hard && !it.due(today) }

    // true when the card was made before the given day, or has no creation time
    private fun madeBefore(s: CardStanding, day: Long): Boolean =
        s.card.madeAt?.let { dayOf(it, zone) < day } ?: true

    // ── selectors ────────────────────────────────────────────────────────────
    fun inTopic(topic: String): List<CardStanding> = cards.filter { it.card.topicId == topic }
    /**
     * This count matches queue(topic).size, since queue only reorders these same filtered lists.
     */
    fun dueIn(topic: String): Int =
        reviewDue.count { it.card.topicId == topic } + newToday.count { it.card.topicId == topic }

    // the day's queue, optionally limited to one topic: reviews by due day (earliest
    // first), then the fresh wave, arranged by the deck's order setting
    fun queue(topic: String? = null): List<CardStanding> {
        // compareBy puts a null due day first. Cards due on the same day keep deck order.
        val r = reviewDue.filter { topic == null || it.card.topicId == topic }
            .sortedWith(compareBy<CardStanding> { it.schedule?.due }.then(inDeckOrder))
        val n = newToday.filter { topic == null || it.card.topicId == topic }
        // For Mixed, sorting first means the seed alone decides the result. For example, today 100
        // gives a seed of 3100 plus the hash of the deck id.
        return when (mine.settings.order) {
            DeckOrder.DueFirst -> r + n
            // This mode discards due-day order, so an overdue review can follow today's fresh
            // cards.
            DeckOrder.ByTopic -> (r + n).sortedWith(inDeckOrder)
            // shuffled with a seed fixed per deck and day, so the order holds within the day
            DeckOrder.Mixed -> (r + n).sortedWith(inDeckOrder).shuffled(Random(today * 31L + mine.id.hashCode()))
        }
    }

    // the first unscheduled cards in deck order, ignoring the daily cap
    fun early(count: Int): List<CardStanding> = cards.filter { it.schedule == null }.take(count)

    // days needed to start the remaining deck cards at the given daily pace;
    // null when the pace is not positive
    fun daysToFinish(perDay: Int = mine.settings.newPerDay): Int? =
        if (perDay <= 0) null else (toStart + perDay - 1) / perDay
}
