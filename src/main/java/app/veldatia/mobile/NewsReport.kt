/*
 * Models a reader's report about a news card and builds it from server JSON through from. The
 * display properties derive reader-facing text from the stored keys on every read, using txt and
 * the reason enums, so the stored tags never change with language. Revision reports look up their
 * reason in CardReportReason and take their own finding branches; every other report uses
 * ReportReason.
 */
package app.veldatia.mobile

import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

/** Screen text in the app's current language. */
private val txt: NewsText get() = newsText

/**
 * One of your reports on a news item: the issue, the note, where it stands, and — once
 * closed — what was found.
 */
data class NewsReport(
    val id: String,
    val cardId: String,
    val headline: String? = null,
    val reason: String,
    val note: String = "",
    val open: Boolean = true,
    /** The decision taken on the report, e.g. "corrected", "removed" or "unpublished"; null while none is given. */
    val decision: String? = null,
    /** Our written finding, once closed. */
    val answer: String? = null,
    /** The call was made by the system (an automatic flag), not by a reviewer. */
    val automatic: Boolean = false,
    val sources: List<NewsSource> = emptyList(),
    val createdAt: Long,
    val settledAt: Long? = null,
    /** Hindi headline; empty when only English was written. */
    val headlineHi: String = "",
    /** The report is of kind "revision"; its reason is then a [CardReportReason] key. */
    val revision: Boolean = false,
    val deckId: String? = null,
) {
    /** The headline in the reader's language. */
    val shownHeadline: String?
        get() = headline?.let { inLanguage(it, headlineHi) }

    /** The title of what was wrong, as seen in the reader's language (the stored tag itself stays stable). */
    val reasonLabel: String
        get() = if (revision) CardReportReason.entries.firstOrNull { it.key == reason }?.label ?: txt.reasonOther
        else ReportReason.entries.firstOrNull { it.key == reason }?.label ?: txt.reasonOther

    /** How the report was settled, in the reader's language; anything without a known decision reads as unchanged. */
    val outcome: String
        get() = when (decision) {
            "unpublished" -> txt.outcomeTakenDown
            "removed" -> txt.outcomeRemoved
            "corrected" -> txt.outcomeCorrected
            else -> txt.outcomeUnchanged
        }

    /** What was found, in the reader's language. The explicit [answer] wins; failing that, a fact
     *  dispute acted on with nothing written gets its deck-fix outcome, and anything else a generic
     *  finding. */
    val finding: String
        get() = answer ?: when {
            // Revision cases come first, so a revision report never reaches the general decision
            // checks; a revision with decision "unpublished" falls to findingRevisionUnchanged.
            revision && decision == "corrected" -> txt.findingRevisionCorrected
            revision && decision == "removed" -> txt.findingRemoved
            revision -> txt.findingRevisionUnchanged
            decision == "corrected" -> txt.findingCorrected
            // This must come before the plain "unpublished" case, or automatic takedowns would get
            // the generic takedown text.
            decision == "unpublished" && automatic -> txt.findingTakenDownAutomatically
            decision == "unpublished" -> txt.findingTakenDown
            else -> txt.findingUnchanged
        }

    companion object {
        /**
         * Required fields (id, cardId, reason, createdAt) use getString, which throws
         * JSONException when a key is absent. The optional fields go through text and its nullable
         * result. Timestamps must be ISO-8601 instants and are stored as epoch milliseconds, so
         * 1970-01-01T00:00:01Z becomes 1000.
         */
        fun from(json: JSONObject): NewsReport {
            // A missing sources array counts as empty, so the loop below adds nothing.
            val sourcesJson = json.optJSONArray("sources") ?: JSONArray()
            // Any state other than "closed" counts as open, including a missing one, because
            // optString then returns an empty string.
            return NewsReport(
                id = json.getString("id"),
                cardId = json.getString("cardId"),
                headline = json.text("headline"),
                reason = json.getString("reason"),
                note = json.optString("note"),
                open = json.optString("state") != "closed",
                decision = json.text("decision"),
                answer = json.text("answer"),
                automatic = json.text("by") == "automatic",
                sources = buildList {
                    for (index in 0 until sourcesJson.length()) {
                        val source = sourcesJson.getJSONObject(index)
                        // Each source needs both a name and a url string; if either is missing,
                        // getString throws and the whole report fails to parse.
                        add(NewsSource(source.getString("name"), source.getString("url")))
                    }
                },
                createdAt = Instant.parse(json.getString("createdAt")).toEpochMilli(),
                settledAt = json.text("settledAt")?.let { Instant.parse(it).toEpochMilli() },
                headlineHi = json.text("headlineHi").orEmpty(),
                revision = json.text("kind") == "revision",
                deckId = json.text("deckId"),
            )
        }
    }
}
