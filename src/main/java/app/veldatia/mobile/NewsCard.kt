/*
 * Represents one news item with English texts and optional Hindi versions, and builds it from a
 * JSON object through the companion's from. The language-aware members choose each text through
 * inLanguage, and words also switches the quick check's words to the same language. Timestamps
 * arrive as ISO-8601 strings and are stored as epoch millis, and updateAt falls back to
 * publishedAt when it is absent. tags joins topic, exams and state in that order and skips
 * whichever of the single tags are null.
 */
package app.veldatia.mobile

import java.time.Instant

import org.json.JSONArray
import org.json.JSONObject

/** One news item. */
data class NewsCard(
    val id: String,
    val revision: Long = 0,
    val headline: String,
    val summary: String = "",
    val examPoint: String = "",
    val topic: NewsTag? = null,
    val exams: List<NewsTag> = emptyList(),
    val state: NewsTag? = null,
    val publishedAt: Long,
    val updateAt: Long = publishedAt,
    val correctedAt: Long? = null,
    val correctedNote: String? = null,
    /** Name of the card's source. */
    val sourceName: String? = null,
    val sourceUrl: String? = null,
    val quickCheck: NewsQuickCheck? = null,
    /** Hindi versions of the texts; "" when absent. */
    val headlineHi: String = "",
    val summaryHi: String = "",
    val examPointHi: String = "",
    val correctedNoteHi: String = "",
) {
    /** True when the headline, summary and exam point all have Hindi versions. */
    val twoVersions: Boolean
        get() = headlineHi.isNotBlank() && summaryHi.isNotBlank() && examPointHi.isNotBlank()

    /** What shows as the card's headline in the active language. */
    val shownHeadline: String
        get() = inLanguage(headline, headlineHi)

    /** The card's reader-facing words in the given language; a blank Hindi corrected line
     *  falls back to the English one. */
    fun words(language: Language = AppLanguage.current) = NewsWords(
        inLanguage(headline, headlineHi, language),
        inLanguage(summary, summaryHi, language),
        inLanguage(examPoint, examPointHi, language),
        if (language == Language.Hindi) correctedNoteHi.ifBlank { correctedNote } else correctedNote,
        quickCheck?.words(language),
    )

    /** The card's topic, exam and state tags. */
    val tags: List<NewsTag> get() = listOfNotNull(topic) + exams + listOfNotNull(state)

    /**
     * Parsing helpers shared by from; every tag and timestamp read goes through them.
     */
    companion object {
        // A null object yields no tag; otherwise slug and label are required (getString throws if
        // either is missing), and a missing labelHi becomes "".
        private fun tag(kind: String, json: JSONObject?): NewsTag? = json?.let {
            NewsTag(kind, it.getString("slug"), it.getString("label"), it.text("labelHi") ?: "")
        }

        /** Epoch millis of an ISO-8601 instant field, or null when the field is null or missing. */
        private fun time(json: JSONObject, name: String): Long? =
            if (json.isNull(name)) null else Instant.parse(json.getString(name)).toEpochMilli()

        // Throws when id, headline or publishedAt is missing, while absent optional texts become
        // "" or null, so a card never carries partial required fields.
        fun from(json: JSONObject): NewsCard {
            // A missing exams array gives an empty list, but every element present must be an
            // object carrying slug and label, or parsing fails.
            val examsJson = json.optJSONArray("exams") ?: JSONArray()
            // With no source object both sourceName and sourceUrl stay null; a source without name
            // or url throws.
            val source = json.optJSONObject("source")
            val quickCheckJson = json.optJSONObject("quickCheck")
            // requireNotNull turns a null or missing publishedAt into an IllegalArgumentException,
            // and the value is also the default for updateAt.
            val publishedAt = requireNotNull(time(json, "publishedAt"))
            // optLong reads a missing revision as 0.
            return NewsCard(
                id = json.getString("id"),
                revision = json.optLong("revision"),
                headline = json.getString("headline"),
                summary = json.optString("summary"),
                examPoint = json.optString("examPoint"),
                topic = tag("topic", json.optJSONObject("topic")),
                exams = (0 until examsJson.length()).map { requireNotNull(tag("exam", examsJson.getJSONObject(it))) },
                state = tag("state", json.optJSONObject("state")),
                publishedAt = publishedAt,
                updateAt = time(json, "updateAt") ?: publishedAt,
                correctedAt = time(json, "correctedAt"),
                correctedNote = json.text("correctedNote"),
                sourceName = source?.getString("name"),
                sourceUrl = source?.getString("url"),
                quickCheck = quickCheckJson?.let { q ->
                    val options = q.getJSONArray("options")
                    // A missing Hindi list counts as length 0, so it matches only when options is
                    // also empty; for example, 4 English and 3 Hindi options give no Hindi options
                    // at all.
                    val optionsHi = q.optJSONArray("optionsHi") ?: JSONArray()
                    // question, options, correct and explanation are required; null Hindi entries
                    // become "".
                    NewsQuickCheck(
                        question = q.getString("question"),
                        options = (0 until options.length()).map { options.getString(it) },
                        correct = q.getInt("correct"),
                        explanation = q.getString("explanation"),
                        questionHi = q.text("questionHi") ?: "",
                        // Hindi options are used only when they pair up one-to-one with the English ones.
                        optionsHi = if (optionsHi.length() == options.length())
                            (0 until optionsHi.length()).map { if (optionsHi.isNull(it)) "" else optionsHi.getString(it) }
                        else emptyList(),
                        explanationHi = q.text("explanationHi") ?: "",
                    )
                },
                headlineHi = json.text("headlineHi") ?: "",
                summaryHi = json.text("summaryHi") ?: "",
                examPointHi = json.text("examPointHi") ?: "",
                correctedNoteHi = json.text("correctedNoteHi") ?: "",
            )
        }
    }
}
