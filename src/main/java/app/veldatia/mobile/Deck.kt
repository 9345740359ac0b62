/*
 * Deck holds one deck's data as read from a server JSON object and works out the strings the
 * interface shows for it. from builds it, keeping each exam's label and slug in two lists that
 * share the same order. The shown properties choose between the English and Hindi fields through
 * inLanguage. For built-in mistakes, news and own decks, fixed English labels are replaced by txt
 * wording, and news titles go through newsDeckShown.
 */
package app.veldatia.mobile

import java.time.Instant
import org.json.JSONObject

private val txt: RevisionText get() = revisionText

data class Deck(
    val id: String,
    val title: String,
    val subject: String,
    val exams: List<String>,
    val examSlugs: List<String>,
    val cards: Int,
    val topicCount: Int,
    val hidden: Boolean,
    val revision: Long,
    val updatedAt: Long,
    val kind: String = "catalog",
    val titleHi: String = "",
    val subjectHi: String = "",
    val examsHi: List<String> = emptyList(),
) {
    /** The title to show; the mistakes deck and news decks get their own shown names. */
    val shownTitle: String
        get() = when {
            // The mistakes title is swapped only when it is exactly "My mistakes"; a mistakes deck
            // with any other title falls through to inLanguage.
            kind == "mistakes" && title == "My mistakes" -> txt.mistakesTitle
            kind == "news" -> newsDeckShown(title)
            else -> inLanguage(title, titleHi)
        }

    /** The subject line; built-in subject labels use the app's own wording. */
    val shownSubject: String
        get() = when {
            // Each built-in subject is swapped only when both the kind and the exact English
            // subject match; any other pair goes through inLanguage, as catalog decks do.
            kind == "news" && subject == "Current affairs" -> txt.subjectNews
            kind == "mistakes" && subject == "Quizzes" -> txt.subjectQuizzes
            kind == "own" && subject == "Your decks" -> txt.subjectOwnDecks
            else -> inLanguage(subject, subjectHi)
        }

    /** Exam names, each in the reader's language. */
    val shownExams: List<String>
        get() = exams.mapIndexed { i, exam -> inLanguage(exam, examsHi.getOrElse(i) { "" }) }

    /**
     * Subject "Physics" with exams A and B gives "Physics · A · B"; a deck with no exams shows
     * only its subject.
     */
    val tagLine: String get() = (listOf(shownSubject) + shownExams).joinToString(" · ")
    /** Any deck that isn't from the catalog belongs to the reader. */
    val personal: Boolean get() = kind != "catalog"

    companion object {
        /**
         * Missing required keys make getString, getInt or getLong throw JSONException, and an
         * updatedAt that Instant.parse cannot read throws. hidden defaults to false and kind to
         * "catalog" when absent.
         */
        fun from(json: JSONObject): Deck {
            val exams = json.getJSONArray("exams")
            return Deck(
                id = json.getString("id"),
                title = json.getString("title"),
                subject = json.getString("subject"),
                exams = List(exams.length()) { exams.getJSONObject(it).getString("label") },
                examSlugs = List(exams.length()) { exams.getJSONObject(it).getString("slug") },
                cards = json.getInt("cards"),
                topicCount = json.getInt("topics"),
                hidden = json.optBoolean("hidden"),
                revision = json.getLong("revision"),
                updatedAt = Instant.parse(json.getString("updatedAt")).toEpochMilli(),
                kind = json.optString("kind", "catalog"),
                titleHi = words(json, "titleHi"),
                subjectHi = words(json, "subjectHi"),
                examsHi = hindiNames(List(exams.length()) { words(exams.getJSONObject(it), "labelHi") }),
            )
        }
    }
}
