/*
 * Stand-in for the backend's news service: news cards with tags and quick checks, synced by
 * revision over a 30-day window (the archive pages through every month), the tags, reports on cards
 * with the answers they get, and each user's followed exams, topics and state. New cards,
 * corrections and withdrawals come from the editorial side, which here is publish(), correct() and
 * withdraw(): each raises the revision, so the next sync carries it, and a report on that card is
 * answered by it, as the desk's decision at the time it was made. A withdrawn card also leaves the
 * decks it was saved into.
 */
package app.veldatia.standin

import java.time.Instant
import java.time.ZoneId
import org.json.JSONArray
import org.json.JSONObject

class StandInNews(private val server: StandInServer, seed: JSONObject) {
    private val tags = seed.optJSONArray("newsTags").objects()
    /** Cards by id, newest first, each with the revision it last changed in. */
    private val cards = linkedMapOf<String, JSONObject>()
    /** Withdrawn card ids with the revision of their withdrawal. */
    private val removed = linkedMapOf<String, Long>()
    /** Withdrawn card ids with the time of their withdrawal. */
    private val withdrawals = mutableMapOf<String, String>()
    private var revision = 0L
    private val reports = mutableListOf<JSONObject>()
    private val follows = mutableMapOf<String, JSONObject>()

    init {
        for (item in seed.optJSONArray("news").objects().sortedBy { it.optLong("daysAgo") }) add(item)
    }

    /**
     * Adds a card written as in the seed, dated daysAgo days and minutesAgo minutes (60 unless given)
     * back, but not before the start of that day in this machine's zone, so that a card of today
     * still reads as today's on a phone here just after midnight.
     */
    private fun add(item: JSONObject) {
        val card = item.pick(
            "id", "headline", "headlineHi", "summary", "summaryHi", "examPoint", "examPointHi", "source",
            "quickCheck", "correctedNote", "correctedNoteHi",
        )
        val day = now().minusSeconds(86_400 * item.optLong("daysAgo"))
        val dayStart = day.atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant()
        val published = maxOf(day.minusSeconds(60 * item.optLong("minutesAgo", 60)), dayStart).toString()
        card.put("publishedAt", published).put("updateAt", published).put("revision", ++revision)
            .put("exams", JSONArray(item.optJSONArray("exams").strings().mapNotNull { tag("exam", it) }))
        item.optString("topic").takeIf { it.isNotEmpty() }?.let { card.put("topic", tag("topic", it)) }
        item.optString("state").takeIf { it.isNotEmpty() }?.let { card.put("state", tag("state", it)) }
        cards[card.getString("id")] = card
    }

    private fun tag(kind: String, slug: String) =
        tags.firstOrNull { it.getString("kind") == kind && it.getString("slug") == slug }?.pick("slug", "label", "labelHi")

    /** A card as it stands now, or null when there is none or it was withdrawn. */
    fun card(id: String): JSONObject? = cards[id]

    /** What the account of [identity] follows, as it last kept it; null before it kept any. */
    fun followsOf(identity: String): JSONObject? = synchronized(server) { follows[server.accounts.user(identity).id] }

    /** Publishes a new card, written as in the seed. */
    fun publish(item: JSONObject) = synchronized(server) { add(item) }

    /** Publishes a new card [id], dated [daysAgo] days back, under [topic]. */
    fun publish(id: String, headline: String, daysAgo: Long, topic: String) =
        publish(JSONObject().put("id", id).put("headline", headline).put("daysAgo", daysAgo).put("topic", topic))

    /** Publishes a correction of card [id]. */
    fun correct(id: String, note: String) = synchronized(server) {
        val at = now().toString()
        cards.getValue(id).put("correctedAt", at).put("updateAt", at).put("correctedNote", note).put("revision", ++revision)
    }

    /** When the desk withdrew card [id], or null when it did not. */
    fun withdrawnAt(id: String): String? = withdrawals[id]

    /** Withdraws card [id]: the desk takes it down now, and it leaves the decks it was saved into. */
    fun withdraw(id: String) = synchronized(server) {
        cards.remove(id)
        removed[id] = ++revision
        withdrawals[id] = now().toString()
        server.decks.withdrawn(id, withdrawals.getValue(id))
    }

    /** Cards still inside the sync window: published in the last 30 days. */
    private fun windowStart(): Instant = now().minusSeconds(30L * 86_400)

    /** A report with the answer its card's later history gives it: a correction or a withdrawal settles it. */
    private fun answered(report: JSONObject): JSONObject {
        val json = report.copy().apply { remove("reporter") }
        val card = cards[report.getString("cardId")]
        val corrected = card?.optString("correctedAt")?.takeIf { it.isNotEmpty() && it >= report.getString("createdAt") }
        when {
            report.optString("kind") == "revision" -> Unit
            report.getString("cardId") in removed ->
                json.put("state", "closed").put("decision", "unpublished").put("by", "desk").put("settledAt", withdrawals.getValue(report.getString("cardId")))
            corrected != null ->
                json.put("state", "closed").put("decision", "corrected").put("answer", card.optString("correctedNote"))
                    .put("by", "desk").put("settledAt", corrected)
        }
        return json
    }

    fun routes() = with(server) {
        on("GET", "news") { call ->
            val after = call.query["after"]?.toLongOrNull() ?: 0
            val reset = after <= 0 || after > revision
            val since = if (reset) 0 else after
            val from = windowStart()
            val changed = cards.values.filter { it.getLong("revision") > since && Instant.parse(it.getString("publishedAt")) >= from }
                .sortedBy { it.getLong("revision") }
            val page = changed.take(50)
            val more = changed.size > page.size
            JSONObject()
                .put("revision", if (more) page.last().getLong("revision") else revision)
                .put("reset", reset)
                .put("more", more)
                .put("from", from.toString())
                .put("cards", JSONArray(page))
                .put("removed", JSONArray(removed.filterValues { it > since }.keys.toList()))
                .put("nextUpdateAt", now().plusSeconds(1_800).toString())
        }
        on("GET", "news/tags") { JSONObject().put("tags", JSONArray(tags)) }
        on("GET", "news/archive") { call ->
            val zone = ZoneId.of("Asia/Kolkata")
            val month = call.query["month"]
            val needle = call.query["q"].orEmpty().trim().lowercase()
            val inMonth = cards.values.filter { card ->
                (month == null || Instant.parse(card.getString("publishedAt")).atZone(zone).toLocalDate().toString().startsWith(month)) &&
                    (needle.isEmpty() || listOf("headline", "headlineHi", "summary", "summaryHi").any { card.optString(it).lowercase().contains(needle) })
            }
            val filter = listOf("exam", "topic", "state").firstOrNull { call.query.containsKey(it) }
            val matching = inMonth.filter { card ->
                filter == null || when (filter) {
                    "exam" -> card.getJSONArray("exams").objects().any { it.getString("slug") == call.query[filter] }
                    else -> card.optJSONObject(filter)?.optString("slug") == call.query[filter]
                }
            }.sortedByDescending { it.getString("publishedAt") }
            val start = call.query["before"]?.let { before -> matching.indexOfFirst { it.getString("id") == before } + 1 } ?: 0
            val page = matching.drop(start).take(20)
            val topics = inMonth.mapNotNull { it.optJSONObject("topic") }.groupBy { it.getString("slug") }
                .map { (_, same) -> same.first().pick("slug", "label", "labelHi").put("count", same.size) }
            JSONObject().put("cards", JSONArray(page)).put("total", matching.size).put("topics", JSONArray(topics))
                .put("next", if (start + page.size < matching.size) page.last().getString("id") else "")
        }
        on("POST", "news/{id}/reports") { call ->
            val user = call.me()
            val card = cards[call.param("id")] ?: throw Refusal(404, "No such news card.")
            val reason = call.body.optString("reason").trim()
            if (reason.isEmpty()) throw Refusal(400, "Choose a reason.")
            val report = JSONObject().put("id", newId("nr-")).put("cardId", card.getString("id")).put("reporter", user.id)
                .put("reason", reason).put("note", call.body.optString("note")).put("createdAt", now().toString())
                .put("headline", card.getString("headline")).put("headlineHi", card.optString("headlineHi")).put("state", "open")
                .put("kind", "news")
            reports += report
            log("news report ${report.getString("id")} on ${card.getString("id")}: $reason")
            answered(report)
        }
        on("GET", "me/reports") { call ->
            val user = call.me()
            JSONObject()
                .put("reports", JSONArray(reports.filter { it.getString("reporter") == user.id }.map(::answered)))
                .put("cardReports", JSONArray(decks.reportsBy(user).map(::answered)))
        }
        on("GET", "me/news/preferences") { call ->
            follows[call.me().id]?.let { JSONObject().put("follows", it) } ?: JSONObject()
        }
        on("PUT", "me/news/preferences") { call ->
            val chosen = call.body.optJSONObject("follows") ?: call.body
            val stored = JSONObject().put("exams", chosen.optJSONArray("exams") ?: JSONArray())
                .put("topics", chosen.optJSONArray("topics") ?: JSONArray()).put("state", chosen.opt("state") ?: JSONObject.NULL)
            follows[call.me().id] = stored
            JSONObject().put("follows", stored)
        }
    }
}
