/*
 * Represents one server snapshot of a live quiz room, parsed from JSON by the companion, which
 * also stamps the local monotonic clock at receipt. Countdowns pair the server's clock with that
 * stamp, so changes to the device wall clock do not shift them. reconcile picks which of two
 * snapshots to keep, and needsSnapshot says whether a stored revision still needs a fresh fetch.
 */
package app.veldatia.mobile

import android.os.SystemClock
import java.time.Duration
import java.time.Instant
import org.json.JSONObject

/**
 * sampledAt is the elapsedRealtime reading at parse time, and remaining subtracts the time passed
 * since then: serverTime 10:00:00, target 10:00:30 and a sample taken 4000 ms ago give 26000 ms.
 */
data class LiveRoom(
    val id: String,
    val instituteId: String,
    val title: String,
    val startsAt: Instant,
    val total: Int,
    val phase: String,
    val revision: Int,
    val round: Int,
    val serverTime: Instant,
    val deadline: Instant?,
    val host: Boolean,
    val enrolled: Boolean,
    val following: Boolean,
    val entryCount: Int,
    val answerCount: Int,
    val score: Int,
    val question: LiveQuestion?,
    val review: List<LiveQuestion>,
    val sampledAt: Long,
    val terms: QuizTerms = QuizTerms(),
    val instituteName: String = "",
    val titleHi: String = "",
    val next: HostPreview? = null,
    val nextSegment: String = "",
) {
    internal val shownTitle: String get() = inLanguage(title, titleHi)

    /** Time left until a known target, in milliseconds. */
    fun remaining(target: Instant, now: Long = SystemClock.elapsedRealtime()): Long =
        Duration.between(serverTime, target).toMillis() - (now - sampledAt)

    /**
     * Keeps the newest known state. An older revision is dropped, and a server
     * rewind cannot erase a choice the player already made.
     */
    fun reconcile(previous: LiveRoom?): LiveRoom {
        if (previous == null || previous.id != id) return this
        // Revision order decides first, so a previous revision of 7 against this revision of 6
        // keeps the previous snapshot.
        if (revision < previous.revision) return previous
        // On equal revisions an earlier serverTime loses, while an equal serverTime falls through
        // to the new snapshot.
        if (revision == previous.revision && serverTime < previous.serverTime) return previous
        val old = previous.question
        val question = this.question
        // The earlier choice is copied in only for an enrolled player on the same question number
        // whose new copy has no choice; otherwise the new snapshot stands.
        val carried =
            if (enrolled && question != null && question.choice == null && old != null &&
                old.number == question.number
            ) {
                if (old.choice != null) copy(question = question.copy(choice = old.choice))
                else this
            } else {
                this
            }
        return carried
    }

    /**
     * Returns false only when the checkpoint equals this revision and the viewer is not the host
     * or the room is finished; a null checkpoint always asks for a snapshot.
     */
    fun needsSnapshot(checkpoint: Int?): Boolean {
        if (checkpoint != null && checkpoint == revision && (!host || phase == "finished")) return false
        return true
    }

    companion object {
        /**
         * Missing required keys throw JSONException, entryCount and answerCount default to 0, and
         * an absent review gives an empty list; requireNotNull runs only when the length is above
         * zero.
         */
        fun from(v: JSONObject, sampledAt: Long = SystemClock.elapsedRealtime()): LiveRoom = LiveRoom(
                id = v.getString("id"),
                instituteId = v.getString("instituteId"),
                title = v.getString("title"),
                startsAt = serverInstant(v.getString("startsAt")),
                total = v.getInt("questionCount"),
                phase = v.getString("phase"),
                revision = v.getInt("revision"),
                round = v.getInt("round"),
                serverTime = serverInstant(v.getString("serverTime")),
                deadline = if (v.isNull("deadline")) null else serverInstant(v.getString("deadline")),
                host = v.getBoolean("host"),
                enrolled = v.getBoolean("enrolled"),
                following = v.getBoolean("following"),
                entryCount = v.optInt("entryCount"),
                answerCount = v.optInt("answerCount"),
                score = v.getInt("score"),
                question = v.optJSONObject("question")?.let(LiveQuestion::from),
                review =
                    v.optJSONArray("review").let { rows ->
                        List(rows?.length() ?: 0) { index -> LiveQuestion.from(requireNotNull(rows).getJSONObject(index)) }
                    },
                sampledAt = sampledAt,
                terms = QuizTerms.from(v.optJSONObject("terms")),
                instituteName = if (v.isNull("instituteName")) "" else v.getString("instituteName"),
                titleHi = v.optionalText("titleHi"),
                next = v.optJSONObject("next")?.let(HostPreview::from),
                nextSegment = v.optionalText("nextSegment"),
            )
    }
}
