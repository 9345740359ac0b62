/*
 * Shows a preview of one quiz question: a fixed QuizState is built from the directory model and
 * passed to the shared header, question body and answer composables, with PreviewBar on top for
 * moving between questions. The question index, chosen option and language toggle are held in
 * saveable state. Choice and toggle are keyed on the index, so each question starts unanswered and
 * in its default language. OptionMark draws one answer's round marker with radio-button semantics.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant

// Round option marker: a check when the option is the correct one, otherwise its letter (A, B, C, ...).
@Composable private fun OptionMark(index: Int, correct: Boolean, label: String, onClick: () -> Unit) {
    // The label set here is the marker's whole accessible description, because the inner letter
    // clears its own semantics.
    Box(Modifier.size(width = 44.dp, height = 56.dp).selectable(selected = correct, role = Role.RadioButton, onClick = onClick).semantics { contentDescription = label }, contentAlignment = Alignment.CenterStart) {
        Box(Modifier.size(34.dp).background(if (correct) success else Color.Transparent, CircleShape).border(2.dp, if (correct) success else faint, CircleShape), contentAlignment = Alignment.Center) {
            if (correct) AuthoringCheck(Color.White)
            else Text(('A' + index).toString(), Modifier.clearAndSetSemantics {}, color = ink, maxLines = 1, style = MaterialTheme.typography.titleLarge.copy(fontSize = 17.sp, lineHeight = 20.sp))
        }
    }
}

@Composable internal fun QuizPreview(model: DirectoryModel) {
    val quiz = model.quiz
    // Kept through configuration changes and process recreation, so the previewed question
    // survives rotation.
    var index by rememberSaveable { mutableIntStateOf(0) }
    // If the index is out of range (for example a quiz with zero questions), nothing is drawn.
    val question = quiz.questions.getOrNull(index) ?: return
    // Keyed on index, so moving to another question gives a fresh saved slot starting at -1,
    // meaning no option chosen.
    var choice by rememberSaveable(index) { mutableIntStateOf(-1) }
    var twoVersion by rememberSaveable(index) { mutableStateOf(false) }
    val language = questionLanguage(twoVersion, question.twoVersions)
    val words = question.words(language)
    // With no selected entry, the composable draws nothing.
    val selected = model.selected ?: return
    // Recomputed only when the start or time zone changes; any exception from scheduledInstant
    // turns into a null kickoff rather than a crash.
    val kickoff = remember(quiz.start, selected.timeZone) { runCatching { scheduledInstant(quiz.start, selected.timeZone) }.getOrNull() }
    val standalone = quiz.terms.mode == "standalone"
    TypeFor(language) {
        // Only index, choice, twoVersion, the model's me and selected entries, kickoff and
        // standalone vary here; the other fields, including an epoch timestamp, are fixed preview
        // values.
        val state = QuizState("preview", index, QuizPhase.READY, choice, false, emptyList(), emptyList(), null, 0L, 0L, 0L, 0L, 0L, 0, 0, 0.0, true, Snapshot("preview", quiz.name, quiz.questions.size, quiz.timing.kickoffCountdown, 0, 0, "ready", null, null, 0, 0, 0, 0, 0, "", "", null, Instant.EPOCH.toString(), 0, null), model.me, selected, kickoff, twoVersion, standalone)
        Box(Modifier.fillMaxSize().background(surface(language))) {
            Column(Modifier.fillMaxSize()) {
                QuizHeader(state, selected, language, if (standalone) "Standalone" else "Preview", { twoVersion = !twoVersion }, {})
                QuestionBody(state, language) { twoVersion = !twoVersion }
                // Picking an answer only records its index; the trailing action is a no-op.
                Answers(state, language, { choice = it }) {}
            }
            PreviewBar(index, quiz.questions.size, language, { FeedbackTrigger(question, language, words) && twoVersion }, { twoVersion = it }, { twoVersion = it }, { index = it }, { choice = -1 }, { twoVersion = !twoVersion })
            // Box stacks children in order, so this fade is drawn over the column and the bar.
            ForcedPageFade()
        }
    }
}
