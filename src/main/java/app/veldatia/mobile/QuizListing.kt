/*
 * Turns one server JSON quiz object into a listing and works out the status text and open-button
 * text shown for it. The `from` function requires id, title, start time and question count, while
 * the other keys fall back to defaults when absent. `statusLabel` checks the phase, then the start
 * time, then the terms mode and whether an entry count exists. `openLabel` checks the entry count
 * before the phase, so a listing with no entry count always gets `txt.openQuiz`.
 */
package app.veldatia.mobile

import java.time.Instant
import org.json.JSONException
import org.json.JSONObject

private val txt: QuizzesText get() = quizzesTxt

data class QuizListing(
    val id: String,
    val title: String,
    val startsAt: Instant,
    val count: Int,
    val institute: String,
    val terms: QuizTerms = QuizTerms(),
    val phase: String = "lobby",
    val entryCount: Int? = null,
    val nextAction: String = "",
    val titleHi: String = ""
) {
    internal val shownTitle: String
        get() = inLanguage(title, titleHi)

    /**
     * The first match wins. For example, a "lobby" standalone quiz that started earlier, with no
     * `endsAt`, falls through every check and is reported as an assessment in progress.
     */
    fun statusLabel(now: Instant): String = when {
        phase == "finished" -> txt.statusCompleted
        phase == "cancelled" -> txt.statusCancelled
        phase != "lobby" -> txt.statusInProgress
        startsAt > now -> txt.statusUpcoming
        terms.mode != "standalone" && entryCount == null ->
            txt.statusWaitingForOrganizer
        terms.mode != "standalone" -> txt.statusReadyToStart
        // An `endsAt` equal to `now` already counts as closed.
        terms.endsAt.let { it != null && it <= now } -> txt.statusAssessmentClosed
        else -> txt.statusAssessmentInProgress
    }

    val openLabel: String
        get() = when {
            entryCount == null -> txt.openQuiz
            phase == "cancelled" -> txt.viewCancellation
            phase == "finished" -> txt.reviewResults
            terms.mode == "standalone" -> txt.manageAssessment
            else -> txt.openHostConsole
        }

    companion object {
        /**
         * A missing or null "entryCount" key becomes null. A missing "phase" key becomes "lobby".
         */
        @Throws(JSONException::class)
        fun from(item: JSONObject): QuizListing = QuizListing(
            id = item.getString("id"),
            title = item.getString("title"),
            startsAt = serverInstant(item.getString("startsAt")),
            count = item.getInt("questionCount"),
            institute = item.optString("instituteName"),
            terms = QuizTerms.from(item.optJSONObject("terms")),
            phase = item.optString("phase", "lobby"),
            entryCount = if (item.isNull("entryCount")) null else item.getInt("entryCount"),
            nextAction = item.optString("nextAction"),
            titleHi = item.optionalText("titleHi")
        )
    }
}
