/*
 * Counts the player's correct, incorrect and missed rounds from a finished room's review.
 * Answered, total and accuracy are derived from those three stored numbers.
 *
 * Turns a live round's results into review screen content. releasedOutcome sorts one question card
 * into correct, incorrect or missed once its answer is known. PerformanceFigures shows the
 * answered count and the accuracy. PerformanceFilters draws the outcome tabs with their counts and
 * passes the tapped outcome, or null for "All", to its choose callback. The caller holds the
 * current filter and feeds it back in, so the selected tab and the empty-result line follow that
 * state.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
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
            val outcomes = room.review.map { question -> question.releasedOutcome() ?: return null }
            val correct = outcomes.count { it == RoundOutcome.Correct }
            val incorrect = outcomes.count { it == RoundOutcome.Incorrect }
            val missed = outcomes.count { it == RoundOutcome.Missed }
            return LivePerformance(correct, incorrect, missed)
        }
    }
}

/** The outcome recorded on a question card, or null while it is undecided. */
fun LiveQuestion.releasedOutcome(): RoundOutcome? {
    // An unknown answer index leaves the card undecided, whatever the player chose.
    val correctIndex = correct ?: return null
    // With correct = 2, a choice of 2 gives Correct, a null choice gives Missed and a choice of 0
    // gives Incorrect.
    return when (choice) {
        null -> RoundOutcome.Missed
        correctIndex -> RoundOutcome.Correct
        else -> RoundOutcome.Incorrect
    }
}

@Composable
fun PerformanceFigures(performance: LivePerformance) {
    // When accuracy is null, the text "No answers" takes the place of a percentage. Otherwise the
    // value is shown with a "%" suffix, for example "75%".
    NightFigures(
        listOf(
            worded(
                "Questions answered",
                "दिए गए उत्तर",
            ) to "${performance.answered} / ${performance.total}",
            worded(
                "Accuracy on answered questions",
                "दिए गए उत्तरों की सटीकता",
            ) to (
                performance.accuracy?.let { "$it%" }
                    ?: worded("No answers", "कोई उत्तर नहीं")
                ),
        ),
        keys = 1,
    )
}

/**
 * The review filter: a row of tabs, one per outcome plus "All", each with
 * its count, and a line underneath naming a selected outcome that has no
 * questions.
 */
@Composable
fun PerformanceFilters(
    performance: LivePerformance,
    filter: RoundOutcome?,
    choose: (RoundOutcome?) -> Unit,
) {
    SectionHeading(
        worded(
            "Your question review",
            "अपने उत्तरों की समीक्षा",
        ),
    )
    // The leading null entry is the "All" tab, so tabs appear as All followed by the outcomes in
    // declaration order. Each tab's count comes from count(value), and count(null) is the count
    // for "All".
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .selectableGroup()
            .padding(horizontal = edge),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        (listOf<RoundOutcome?>(null) + RoundOutcome.entries).forEach { value ->
            val label = (value?.label ?: worded("All", "सभी")) +
                " (${performance.count(value)})"
            // The semantics selected flag matches the visual selected state, so accessibility
            // services report the same tab that is drawn as active inside the selectable group.
            WordTab(
                label = label,
                selected = value == filter,
                onClick = { choose(value) },
                modifier = Modifier.semantics { selected = value == filter },
            )
        }
    }
    Rule()
    // The empty-result line appears only for a specific outcome with a count of zero. The "All"
    // tab never shows it.
    if (filter != null && performance.count(filter) == 0) {
        Text(
            text = when (filter) {
                RoundOutcome.Correct -> worded(
                    "No correct answers.",
                    "कोई सही उत्तर नहीं।",
                )
                RoundOutcome.Incorrect -> worded(
                    "No incorrect answers.",
                    "कोई गलत उत्तर नहीं।",
                )
                // Having no missed questions means every question got an answer, so this case is
                // worded as a positive statement.
                RoundOutcome.Missed -> worded(
                    "You answered every question.",
                    "आपने हर सवाल का उत्तर दिया।",
                )
            },
            modifier = Modifier.padding(edge),
            color = muted,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
