/*
 * Turns a card's answers into a spaced-repetition schedule and builds the English or Hindi display
 * text the revision screens show about cards, decks and sessions. `rate` is the core:
 * `foldReviews` replays stored answers through it, and `ratingReturns` calls it to preview where
 * each answer would send a card. Day values are epoch days and times are epoch milliseconds;
 * callers convert with `dayOf` in the user's zone, except news deck titles, which are fixed to
 * India's zone. Wording comes from `txt`, and date formatters read `textLocale()` on every use so
 * they follow the current language.
 */
package app.veldatia.mobile

import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.Throws
import kotlin.math.max
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject

const val DECK_CATALOG = "catalog"
const val DECK_MISTAKES = "mistakes"
const val DECK_NEWS = "news"
const val DECK_OWN = "own"

/** Rough seconds one card takes, used to estimate how long a session runs. */
const val SECONDS_A_CARD = 15

/** Ease in thousandths: the value a new card starts with, and its bounds. */
const val START_EASE = 2500
const val MIN_EASE = 1300
const val MAX_EASE = 3000

const val KNOWN_DAYS = 21

/** Longest gap between two reviews of a card, in days. */
const val MAX_DAYS = 365

const val NEW_PER_DAY_MAX = 50

const val OWN_GROUP = "Your cards"

private const val NEWS_SUBJECT = "Current affairs"
private const val NEWS_TITLE_START = "Current affairs: "
private const val MISTAKES_TITLE = "My mistakes"
private const val MISTAKES_SUBJECT = "Quizzes"
private const val OWN_SUBJECT = "Your decks"

private val txt: RevisionText get() = revisionText

/**
 * The card's next state after [rating] on [day] at [at]. Gaps and ease follow an SM-2-like rule;
 * Again puts the card back in learning, due again the same day.
 */
fun rate(
    before: CardSchedule?,
    rating: Rating,
    day: Long,
    at: Long,
): CardSchedule {
    // With no earlier state the card starts at START_EASE with a zero gap, so it takes the
    // new-card path below.
    val base = before ?: CardSchedule(
        START_EASE,
        0,
        day,
        false,
        0,
        0,
        rating,
        at,
        day,
        day
    )
    // A card without a gap yet is still new.
    val new = base.days == 0
    // Every answer, even an early one, bumps the review count and records the rating, time and
    // day.
    val s = base.copy(reviews = base.reviews + 1, last = rating, lastAt = at, lastDay = day)
    if (rating == Rating.Again) {
        // A lapse counts once per run of wrong answers, and only for a card past its first answers.
        val fail = (if (new || s.again) s else s.copy(
            ease = max(MIN_EASE, s.ease - 200),
            days = max(1, s.days / 2),
            lapses = s.lapses + 1,
        ))
        return fail.copy(due = day, again = true)
    }
    // Branch order matters: new and just-failed cards are handled before the early-answer check.
    // So an early answer only freezes cards in normal review.
    val next = when {
        // A card failed while new still has a zero gap, so its next answer lands here too.
        new -> s.copy(
            days = when (rating) {
                Rating.Hard -> 1
                Rating.Good -> 2
                else -> 4
            }
        )
        // Coming back after a wrong answer: the gap it had is shrunk, kept or stretched.
        s.again -> s.copy(
            days = when (rating) {
                Rating.Hard -> max(1, s.days / 2)
                Rating.Good -> s.days
                else -> max(s.days + 1, s.days * 3 / 2)
            }
        )
        // An answer before the card is due only updates its counters.
        day < s.due -> return s
        // With gap 10 and ease 2500, Hard gives ease 2350 and gap 12, Good gives gap 25, and Easy
        // gives ease 2650 and gap 34. Each is at least one day longer than before, and two for
        // Easy.
        rating == Rating.Hard -> s.copy(
            ease = max(MIN_EASE, s.ease - 150),
            days = max(s.days + 1, s.days * 12 / 10)
        )
        rating == Rating.Good -> s.copy(days = max(s.days + 1, s.days * s.ease / 1000))
        else -> {
            val ease = min(MAX_EASE, s.ease + 150)
            s.copy(
                ease = ease,
                days = max(s.days + 2, s.days * ease * 13 / 10000)
            )
        }
    }
    // Every path that reaches here is capped at MAX_DAYS, and the card's due day is set from the
    // capped gap.
    val days = min(MAX_DAYS, next.days)
    return next.copy(days = days, due = day + days, again = false)
}

/** Replays the answers in time order, optionally only those from [since] on, into one schedule. */
fun foldReviews(events: Collection<ReviewEvent>, since: Long? = null): CardSchedule? =
    events.filter { since == null || it.at >= since }
        .sortedWith(compareBy<ReviewEvent> { it.at }.thenBy { it.id })
        .fold(null as CardSchedule?) { schedule, event -> rate(schedule, event.rating, event.day, event.at) }

/** The epoch day [at] falls on in [zone]. */
fun dayOf(at: Long, zone: ZoneId): Long =
    Instant.ofEpochMilli(at).atZone(zone).toLocalDate().toEpochDay()

/**
 * A JSON null or missing-as-null value reads as an empty string instead of the text "null".
 */
@Throws(JSONException::class)
internal fun words(json: JSONObject, name: String): String = if (json.isNull(name)) "" else json.getString(name)

val ownGroupShown: String get() = txt.ownGroup

/**
 * This uses a fixed English locale because stored news titles are always written in English by
 * `newsDeckTitle`. Parsing must match that.
 */
private val newsMonth = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)

/** The month a news deck's title names, or null when [title] is not a news deck title. */
private fun newsMonthOf(title: String): YearMonth? =
    if (!title.startsWith(NEWS_TITLE_START)) null else runCatching {
        YearMonth.parse(title.removePrefix(NEWS_TITLE_START), newsMonth)
    }.getOrNull()

/** A news deck's title in the text language; any other title is shown as it is. */
fun newsDeckShown(title: String): String {
    // Titles that don't parse, or that the text set has no wording for, are shown unchanged.
    val m = newsMonthOf(title) ?: return title
    return txt.newsDeckTitle(m.month.getDisplayName(TextStyle.FULL, textLocale()), m.year) ?: title
}

/** The shown title of the news deck for the month of [now]. */
fun newsDeckShown(now: Long): String = newsDeckShown(newsDeckTitle(now))

/** The Hindi names when at least one is filled in, otherwise none. */
fun hindiNames(names: List<String>): List<String> =
    if (names.any { it.isNotBlank() }) names else emptyList()

fun ReviewSession.summary(now: Long): SessionSummary {
    // The topic with the largest share of Again and Hard answers; ties go to more misses, then by name.
    val weakest = first.entries
        .groupBy { topics[it.key] ?: "" }
        .filterKeys { it.isNotEmpty() }
        .mapValues { (_, answers) ->
            answers.count { it.value == Rating.Again || it.value == Rating.Hard } to answers.size
        }
        .filterValues { it.first > 0 }
        .entries
        .sortedWith(
            compareBy<Map.Entry<String, Pair<Int, Int>>>(
                { -it.value.first * 1000 / it.value.second },
                { -it.value.first },
                { it.key },
            )
        )
        .firstOrNull()
        ?.key
    return SessionSummary(
        title,
        max(0L, (now - startedAt) / 1000L),
        first.size,
        Rating.entries.associateWith { rating -> first.values.count { it == rating } },
        weakest,
        first.filterValues { it == Rating.Again }.keys.toList(),
        deckIds,
    )
}

/** For each of the last seven days, oldest first, whether anything was revised. */
fun studyDays(events: Collection<ReviewEvent>, today: Long): List<Boolean> {
    val days = events.mapTo(HashSet()) { it.day }
    // Index 0 is six days ago and the last index is today.
    return (6 downTo 0).map { (today - it) in days }
}

/** Distinct cards answered on [today]. */
fun revisedToday(events: Collection<ReviewEvent>, today: Long): Int =
    events.filter { it.day == today }.distinctBy { it.cardId }.size

/**
 * This rounds up to whole minutes with a floor of one. 5 cards take 75 seconds, which is 2
 * minutes, and 0 cards still show 1.
 */
fun minutesFor(cards: Int) = maxOf(1, (cards * SECONDS_A_CARD + 59) / 60)

fun aboutMinutes(cards: Int): String = txt.aboutMinutes(minutesFor(cards))

fun deckCount(n: Int): String = txt.deckCount(n)

/**
 * Overdue cards, with a due day before today, read the same as cards due today.
 */
fun returnsIn(due: Long, today: Long): String = when (val d = due - today) {
    in Long.MIN_VALUE..0L -> txt.returnsToday
    1L -> txt.returnsTomorrow
    else -> txt.inDays(d)
}

/** When the card would come back if answered with [rating] today. */
fun ratingReturns(before: CardSchedule?, rating: Rating, today: Long): String {
    // The time is passed as 0 because only `due` and `again` are read from the preview. Again
    // always sets `again`, so it shows as one minute.
    val s = rate(before, rating, today, 0L)
    return if (s.again) txt.inOneMinute else txt.inDays(s.due - today)
}

fun lastSeen(schedule: CardSchedule?, today: Long): String {
    // A null schedule means the card was never answered, so it is shown as new.
    val ago = schedule?.let { today - it.lastDay }
    return when (ago) {
        null -> txt.newCard
        0L -> txt.lastSeenToday
        1L -> txt.lastSeenYesterday
        else -> txt.lastSeenDaysAgo(ago)
    }
}

fun CardStanding.listNote(today: Long): String = when {
    schedule == null -> txt.notStarted
    // A due card shows the rating it last got; a card not yet due shows when it returns.
    due(today) -> txt.rated(schedule.last.label)
    else -> returnsIn(schedule.due, today)
}

fun CardStanding.listState(today: Long) = if (due(today)) txt.dueToday else stage.label
fun deckKicker(kind: String) = when (kind) {
    DECK_MISTAKES -> txt.kickerMistakes
    DECK_NEWS -> txt.kickerNews
    DECK_OWN -> txt.kickerOwn
    else -> txt.kickerDeck
}

fun cardsOf(n: Int): String = txt.cards(n)

/**
 * These are getters, not stored values, so each format call picks up the locale active at that
 * moment.
 */
private val shortDate: DateTimeFormatter get() = DateTimeFormatter.ofPattern("d MMM", textLocale())
private val clockTime: DateTimeFormatter get() = DateTimeFormatter.ofPattern("h:mm a", textLocale())

fun shortDay(at: Long, zone: ZoneId): String =
    shortDate.format(Instant.ofEpochMilli(at).atZone(zone))

/** The line a deck shows about itself: what it holds and when it was last added to. */
fun DeckStanding.personalLine(zone: ZoneId): String {
    val made = lastMade
    return when (mine.deck.kind) {
        DECK_NEWS -> when {
            made == null -> txt.newsDeckEmpty(total)
            // A news deck added to today shows the clock time; on other days it shows the short
            // date.
            dayOf(made, zone) == today -> txt.newsDeckSavedToday(
                total,
                clockTime.format(Instant.ofEpochMilli(made).atZone(zone))
            )
            else -> txt.newsDeckSavedOn(total, shortDay(made, zone))
        }
        DECK_MISTAKES -> txt.mistakesDeck(total, topics.size, made?.let { shortDay(it, zone) })
        else -> txt.ownDeck(total)
    }
}

fun MyDeck.settingsLine(): String = txt.settingsLine(deck.personal, settings.newPerDay, reminder)

fun NewsCard.revisionSides(language: Language = AppLanguage.current): Pair<String, String> {
    // A card without a usable quick check is revised by its headline and exam point.
    val english = quickCheck?.options?.getOrNull(quickCheck.correct)?.trim().orEmpty()
    val quiz = quickCheck != null && quickCheck.question.isNotBlank() && english.isNotEmpty()
    // A quick check counts only when its question and its correct English option are both
    // non-blank. Otherwise the headline and exam point are used.
    val front = if (quiz) quickCheck!!.question.trim() to english else headline to examPoint
    if (language == Language.Hindi) {
        val hindi = if (quickCheck != null && quiz) {
            quickCheck.questionHi.trim() to (quickCheck.optionsHi.getOrNull(quickCheck.correct)?.trim().orEmpty())
        } else {
            headlineHi to examPointHi
        }
        // A Hindi pair with either side blank falls back to the English pair.
        if (hindi.first.isNotBlank() && hindi.second.isNotBlank()) return hindi
    }
    return front
}

/** The stored title of the news deck for the month of [now], counted in India's time zone. */
fun newsDeckTitle(now: Long): String {
    // The month is taken in India's zone, so a time near midnight at month end names the same deck
    // wherever the device is.
    val date = Instant.ofEpochMilli(now).atZone(ZoneId.of("Asia/Kolkata")).toLocalDate()
    return NEWS_TITLE_START + date.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + date.year
}

fun withdrawnKicker(notices: List<DeckNotice>, today: Long, zone: ZoneId): String {
    val days = notices.map { dayOf(it.at, zone) }.distinct()
    return when {
        // Notices spread over several days, or an empty list, fall back to the this-week wording.
        days.size != 1 -> txt.withdrawnThisWeek(notices.size)
        days[0] == today -> txt.withdrawnToday(notices.size)
        days[0] == today - 1L -> txt.withdrawnYesterday(notices.size)
        else -> txt.withdrawnOn(
            notices.size,
            LocalDate.ofEpochDay(days[0]).dayOfWeek.getDisplayName(TextStyle.FULL, textLocale())
        )
    }
}

private val deckDate: DateTimeFormatter get() = DateTimeFormatter.ofPattern("d MMM yyyy", textLocale())
fun deckDay(at: Long, zone: ZoneId): String =
    deckDate.format(Instant.ofEpochMilli(at).atZone(zone))

fun longDay(today: Long): String {
    val date = LocalDate.ofEpochDay(today)
    return txt.longDay(
        date.dayOfWeek.getDisplayName(TextStyle.FULL, textLocale()),
        date.dayOfMonth,
        date.month.getDisplayName(TextStyle.FULL, textLocale())
    )
}

/** Narrow weekday names of the last seven days, oldest first. */
fun dayLetters(today: Long): List<String> = (6 downTo 0).map {
    LocalDate.ofEpochDay(today - it).dayOfWeek.getDisplayName(TextStyle.NARROW, textLocale())
}

fun sessionTime(seconds: Long): String = txt.sessionTime(seconds)

/**
 * A blank query returns the whole list unchanged. The match is a case-insensitive substring over
 * English and Hindi fields.
 */
fun List<CardStanding>.searchCards(query: String): List<CardStanding> = query.trim()
    .takeIf { it.isNotEmpty() }
    ?.let { needle -> filter { s ->
        val c = s.card
        // Match the query against every text field, English and Hindi.
        listOf(c.front, c.back, c.detail, c.note, c.frontHi, c.backHi, c.detailHi, c.noteHi)
            .any { it.contains(needle, ignoreCase = true) }
    } }
    ?: this

/**
 * Unlike `searchCards`, a blank query here gives no hits rather than every card.
 */
fun List<DeckStanding>.searchAllCards(query: String): List<CardHit> =
    if (query.isBlank()) emptyList()
    else flatMap { standing -> standing.cards.searchCards(query).map { CardHit(standing, it) } }
