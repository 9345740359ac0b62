/*
 * Pure helpers for the news feed: reading tags out of JSON, ordering and grouping cards by update
 * time, building tag lines and filter chips against the reader's StudyChoices, and turning epoch
 * millis into local days, clock times and month labels. Every date function takes `now` and `zone`
 * as arguments, so a given clock and zone always give the same result. The `newestFirst`
 * comparator drives both the plain sort and the grouping in `updatesOf`. `dayStart` supplies the
 * midnight boundaries that `lastDayBefore` and `digestSince` use.
 */
package app.veldatia.mobile

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Comparator

import org.json.JSONObject

const val CHECK_ANSWER_DAYS = 93L
const val REPORT_ANSWER_DAYS = 7L
const val REPORT_NOTE_MAX = 500

/**
 * Update time, then publication time, then id, all descending; the id tie-break fixes one order
 * for cards that share both times.
 */
private val newestFirst: Comparator<NewsCard> = compareByDescending<NewsCard> { it.updateAt }
    .thenByDescending { it.publishedAt }
    .thenByDescending { it.id }

/** Screen text in the app's current language. */
private val txt: NewsText get() = newsText

/** The string at `name`, or null when it is missing, JSON null or blank. */
internal fun JSONObject.text(name: String): String? {
    // isNull is true both for an absent key and for JSON null, so getString below only runs on a
    // present value.
    if (isNull(name)) return null
    val s = getString(name)
    return if (s.isBlank()) null else s
}

/** Right answers given at or after `start`. */
fun rightSince(answers: Collection<CheckAnswer>, start: Long): Int =
    if (answers.isEmpty()) 0 else answers.count { it.correct && it.answeredAt >= start }

/** Their pick on this story's check, or null if they have not answered it. Ignored the
 *  moment the question itself changes, or when the pick is no longer one of the options. */
fun NewsCard.answered(answers: Map<String, CheckAnswer>): CheckAnswer? {
    val q = quickCheck ?: return null
    val a = answers[id] ?: return null
    // A stored answer is keyed only by card id, so both checks matter: a reworded question drops
    // it, and a choice of 3 is dropped once the options shrink to three (indices 0..2).
    return a.takeIf { it.question == q.question && a.choice in q.options.indices }
}

/**
 * Which language to read a story in: the chosen one, or the other one when the reader
 * switched and the story has both versions.
 */
fun NewsCard.readIn(switched: Boolean, chosen: Language = AppLanguage.current): Language =
    if (switched && twoVersions) chosen.other else chosen

/** The tags under "tags" in a news JSON object; a missing Hindi label becomes "". */
fun newsTags(json: JSONObject): List<NewsTag> {
    // getJSONArray and getString throw JSONException when "tags", "kind", "slug" or "label" is
    // missing; only labelHi is optional.
    val array = json.getJSONArray("tags")
    return List(array.length()) { i ->
        val item = array.getJSONObject(i)
        NewsTag(
            item.getString("kind"),
            item.getString("slug"),
            item.getString("label"),
            item.text("labelHi") ?: "",
        )
    }
}

/**
 * The card's tags as one line: the topic, up to `most` exams (followed ones first),
 * "+N" for the exams left out, then the state.
 */
fun NewsCard.listTags(choices: StudyChoices, most: Int = 2): String {
    // "+0" is noise: a card with exactly `most` tags has nothing hidden.
    val more = exams.size - most
    // sortedBy is stable, so followed exams keep their given order ahead of the rest. Example:
    // topic T, exams A, B, C, most 2, following C gives "T · C · A · +1" followed by the state, if
    // any.
    return buildList {
        topic?.shownLabel?.let(::add)
        addAll(
            exams
                .sortedBy { if (it.slug in choices.exams) 0 else 1 }
                .take(most)
                .map { it.shownLabel },
        )
        if (more > 0) add("+$more")
        // The state label goes after the "+N".
        state?.let { add(it.shownLabel) }
    }.joinToString(" \u00b7 ")
}

/** Newest update first, ties broken by publication then id: never arrival order. */
fun List<NewsCard>.newestFirst(): List<NewsCard> = sortedWith(newestFirst)

/** The news grouped by update time, newest update first. */
fun updatesOf(cards: List<NewsCard>): List<NewsUpdate> =
    cards.newestFirst()
        .groupBy { it.updateAt }
        .map { (updateAt, group) -> NewsUpdate(updateAt, group) }

/** Local midnight, `daysBack` days ago, as epoch millis. */
fun dayStart(now: Long, zone: ZoneId, daysBack: Long = 0): Long =
    Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        .minusDays(daysBack).atStartOfDay(zone).toInstant().toEpochMilli()

/** The cards updated at or after `start`. */
fun List<NewsCard>.since(start: Long): List<NewsCard> =
    filter { it.updateAt >= start }

/**
 * The local midnight of the newest update older than `today`, or null if there is none.
 */
fun lastDayBefore(cards: List<NewsCard>, today: Long, zone: ZoneId): Long? =
    cards.filter { it.updateAt < today }
        .maxOfOrNull { it.updateAt }
        ?.let { dayStart(it, zone) }

/**
 * Whether this card carries `tag`: its topic, one of its exams, or otherwise its state.
 */
fun NewsCard.under(tag: NewsTag): Boolean = when (tag.kind) {
    "topic" -> topic?.slug == tag.slug
    "exam" -> exams.any { it.slug == tag.slug }
    else -> state?.slug == tag.slug
}

/**
 * The filter chips for the cards: the reader's followed tags first, then the other
 * topics the cards carry, most cards first and then by label.
 */
fun chipsFor(cards: List<NewsCard>, choices: StudyChoices, known: List<NewsTag>): List<NewsChip> {
    // Keeps the order of `known`, and a followed tag gets a chip even when no card carries it
    // (count 0).
    val followed = known.filter { choices.follows(it) }

    val biggest: List<Pair<NewsTag, Int>> = buildList {
        // Only topics found on the cards become extra chips; exams and states never do. distinctBy
        // keeps the first tag object seen for each slug.
        for (tag in cards.mapNotNull { it.topic }.distinctBy { it.slug }) {
            // Topics whose slug is in choices.topics are skipped here.
            if (tag.slug !in choices.topics) add(tag to cards.count { it.under(tag) })
        }
    }.sortedWith(compareByDescending<Pair<NewsTag, Int>> { it.second }.thenBy { it.first.label })

    // Example of the order below: followed chips first, then unfollowed topics with counts Polity
    // 5, Economy 5, Science 2 come out as Economy, Polity, Science, with equal counts ordered by
    // label.
    return followed.map { tag ->
            NewsChip(
                tag = tag,
                label = tag.shownLabel,
                count = cards.count { it.under(tag) },
            )
        } +
            biggest.map { (tag, n) -> NewsChip(tag, tag.shownLabel, n) }
}

/** "7:00 pm" — the clock time of a moment in the given zone. */
private val clockFormat get() = DateTimeFormatter.ofPattern("h:mm a", textLocale())
/**
 * clockFormat is a getter, so each call builds a fresh formatter with the current textLocale().
 */
fun newsClock(at: Long, zone: ZoneId): String =
    clockFormat.format(Instant.ofEpochMilli(at).atZone(zone))

/** "Today" / "Yesterday" / "Mon 14 Oct" — the day a story broke. */
private val dayFormat get() = DateTimeFormatter.ofPattern("EEE d MMM", textLocale())
fun newsDay(at: Long, now: Long, zone: ZoneId): String {
    val day = Instant.ofEpochMilli(at).atZone(zone).toLocalDate()
    val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
    // Compares calendar dates in `zone`, not 24-hour spans: 23:50 and 00:10 fall on different
    // days. A day after `now` gets the formatted date.
    return when (day) {
        today -> txt.today
        today.minusDays(1) -> txt.yesterday
        else -> dayFormat.format(day)
    }
}

/** "Sunday" — the name of a day, or "Yesterday" for the day before `now`. */
private val weekdayFormat get() = DateTimeFormatter.ofPattern("EEEE", textLocale())
fun newsWeekday(at: Long, now: Long, zone: ZoneId): String {
    val day = Instant.ofEpochMilli(at).atZone(zone).toLocalDate()
    val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
    // Unlike newsDay there is no "Today" case: a story from today gets its weekday name.
    return if (day == today.minusDays(1)) txt.yesterday else weekdayFormat.format(day)
}

/**
 * Calendar-date equality in `zone`, so the result for a moment near midnight depends on the zone
 * given.
 */
fun newsIsToday(at: Long, now: Long, zone: ZoneId): Boolean =
    Instant.ofEpochMilli(at).atZone(zone).toLocalDate() ==
        Instant.ofEpochMilli(now).atZone(zone).toLocalDate()

/**
 * When a story broke, said once: today that is the clock, any other day it is the day's
 * name and the clock.
 */
fun newsWhen(at: Long, now: Long, zone: ZoneId): String {
    val clock = newsClock(at, zone)
    // Any day other than today goes through newsDay, so the day part can still read "Yesterday" or
    // a date.
    return if (newsIsToday(at, now, zone)) clock else txt.dayAndClock(newsDay(at, now, zone), clock)
}

fun cardCount(n: Int): String = txt.cardCount(n)

/** The archive's months, newest first: this month and the two before it. */
fun archiveMonths(now: Long, zone: ZoneId): List<YearMonth> {
    // minusMonths rolls across years: in January the list is January, then December and November
    // of the previous year.
    val current = YearMonth.from(Instant.ofEpochMilli(now).atZone(zone))
    return listOf(current, current.minusMonths(1), current.minusMonths(2))
}

/**
 * Like the other formatters, these getters rebuild with textLocale() on each use.
 */
private val monthShort get() = DateTimeFormatter.ofPattern("MMM", textLocale())
private val monthLong get() = DateTimeFormatter.ofPattern("MMMM yyyy", textLocale())

/** "Jun", or "Jun 2026" for the first tab. */
fun monthTab(month: YearMonth, first: Boolean): String =
    if (first) "${monthShort.format(month)} ${month.year}" else monthShort.format(month)

/** "June 2026" — the name a month's own screen goes by. */
fun monthName(month: YearMonth): String = monthLong.format(month)

/**
 * Plain substring matching over the copy and the exam line, in either language.
 * An empty query matches nothing.
 */
fun List<NewsCard>.searchNews(query: String): List<NewsCard> {
    // Kotlin's lowercase() uses the root locale; Devanagari has no case, so the Hindi text matches
    // as written.
    val needle = query.trim().lowercase()
    if (needle.isEmpty()) return emptyList()
    return filter { card ->
        val en = "${card.headline} ${card.summary} ${card.examPoint}".lowercase()
        val hi = "${card.headlineHi} ${card.summaryHi} ${card.examPointHi}".lowercase()
        // English and Hindi are searched as separate strings, so one query never matches across
        // the two languages.
        needle in en || needle in hi
    }
}

/**
 * Millis from `now` until the next `at` in `zone`: today's if it is still ahead,
 * otherwise tomorrow's.
 */
fun digestDelay(now: Long, zone: ZoneId, at: LocalTime = LocalTime.of(7, 30)): Long {
    val current = Instant.ofEpochMilli(now).atZone(zone)
    // atZone moves a local time that falls in a DST gap to a valid instant.
    val next = LocalDate.from(current)
        .atTime(at)
        .atZone(zone)
        .let { if (it.isAfter(current)) it else it.plusDays(1) }
    // plusDays on a zoned time keeps the local clock time, so across a DST change the delay is an
    // hour longer or shorter than usual.
    return next.toInstant().toEpochMilli() - now
}

/** Midnight at the start of the reader's yesterday, in epoch millis. */
fun digestSince(now: Long, zone: ZoneId): Long = dayStart(now, zone, daysBack = 1)
