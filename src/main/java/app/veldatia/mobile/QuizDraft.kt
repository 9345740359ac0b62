/*
 * Keeps a host's quiz draft as an immutable value: each edit returns a copy, so callers replace
 * the draft they hold rather than changing it. Question edits keep segment headings tied to
 * positions. payload and from convert the draft to and from server JSON, turning the local
 * schedule text into an instant and back with the same zone id.
 */
package app.veldatia.mobile

import java.time.ZoneId
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

// A quiz as the host composes it: the title, the moment the play opens
// (blank until scheduled), the questions, and the version the server last
// reported. A fresh request key is generated for every new draft and sent
// with the payload.
data class QuizDraft(
        val id: String = "",
        val title: String = "",
        val start: String = "",
        val questions: List<Question> = listOf(Question()),
        val version: Int = 0,
        val requestKey: String =
                UUID.randomUUID().toString(),
        val terms: QuizTerms = QuizTerms(),
        val titleHi: String = "",
) {
    internal val shownTitle get() = inLanguage(title, titleHi)

    internal fun withQuestionAdded() = copy(questions = questions + Question())

    internal fun withQuestionRemoved(place: Int) =
            copy(questions = questions.toMutableList().apply {
                // A removed question's heading passes to the question that slides into its place
                // when that one has none, so the segment isn't lost: for headings ["Round 1", ""],
                // removing index 0 leaves one question headed "Round 1". Removing the last
                // question drops its heading.
                val removed = removeAt(place).segmentStart
                if (removed.isNotBlank() && getOrNull(place)?.segmentStart == "") {
                    this[place] = this[place].copy(segmentStart = removed)
                }
            })

    /** The heading above a position, whichever question opened its segment. */
    internal fun segmentAt(place: Int) = questions.take(place + 1)
            .lastOrNull { it.segmentStart.isNotBlank() }
            ?.segmentStart
            ?: ""

    // Segment headings stay with their positions rather than travelling with
    // the moved question: only the question order changes.
    internal fun withQuestionMoved(place: Int, offset: Int) =
            copy(questions = questions.toMutableList().apply {
                val moved = removeAt(place)
                // Moving index 0 by offset 1 turns [A, B, C] into [B, A, C]; the target index must
                // stay within the shortened list or add throws.
                add(place + offset, moved)
            }.mapIndexed { i, q -> q.copy(segmentStart = questions[i].segmentStart) })

    /**
     * The id is not sent, and a start that yields no instant goes out as JSON null.
     */
    fun payload(zone: String) = JSONObject()
            .put("requestKey", requestKey)
            .put("title", title)
            .put("startsAt", scheduledInstant(start, zone)?.toString() ?: JSONObject.NULL)
            .put("questions", JSONArray(questions.map { it.payload() }))
            .put("version", version)
            .put("terms", terms.payload())
            .put("titleHi", titleHi)

    companion object {
        // requestKey isn't read, so each parsed draft gets a fresh one from the default.
        fun from(item: JSONObject, zone: String) = QuizDraft(
                id = item.getString("id"),
                title = item.getString("title"),
                start = if (item.isNull("startsAt")) {
                    ""
                } else {
                    serverInstant(item.getString("startsAt"))
                            .atZone(ZoneId.of(zone))
                            .format(scheduleFormat)
                },
                questions = item.getJSONArray("questions").let { array ->
                    List(array.length()) { Question.from(array.getJSONObject(it)) }
                },
                version = item.getInt("version"),
                terms = QuizTerms.from(item.optJSONObject("terms")),
                titleHi = item.optionalText("titleHi"),
        )
    }
}
