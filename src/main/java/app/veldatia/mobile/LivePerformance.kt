/*
 * Counts the player's correct, incorrect and missed rounds from a finished room's review.
 * Answered, total and accuracy are derived from those three stored numbers.
 */
package app.veldatia.mobile

import kotlin.math.roundToInt

/** A player's own outcomes in the released joined quiz. [from] gives null unless every outcome is released. */
data class LivePerformance(val correct: Int, val incorrect: Int, val missed: Int) {
    val answered get() = correct + incorrect
    val total get() = answered + missed
    /** Correct ÷ attempted questions, as a rounded percentage. Missed questions are not part of this ratio. */
    val accuracy: Int? get() = if (answered == 0) null else (correct * 100.0 / answered).roundToInt()

    /**
     * A null outcome stands for all rounds, so it gives total.
     */
    fun count(outcome: RoundOutcome?): Int = when (outcome) {
        RoundOutcome.Correct -> correct
        RoundOutcome.Incorrect -> incorrect
        RoundOutcome.Missed -> missed
        null -> total
    }

    companion object {
        fun from(room: LiveRoom): LivePerformance? {
            // Hosts, players who are not enrolled, unfinished rooms, standalone mode and rooms
            // without questions get no result.
            if (room.host || !room.enrolled || room.phase != "finished" || room.terms.mode == "standalone" || room.total <= 0) return null
            if (room.review.size != room.total) return null
            // The return inside map exits from with null as soon as any question has no released
            // outcome.
            val outcomes = room.review.map { question -> releasedOutcome(question) ?: return null }
            val correct = outcomes.count { it == RoundOutcome.Correct }
            val incorrect = outcomes.count { it == RoundOutcome.Incorrect }
            val missed = outcomes.count { it == RoundOutcome.Missed }
            return LivePerformance(correct, incorrect, missed)
        }
    }
}
