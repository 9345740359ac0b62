/*
 * Renders the quiz editor body from the given draft, selected index and selected question, and
 * writes every edit back by assigning a new draft copy to model.quiz. Edits to a single question
 * go through quizEditorReplace, while reordering, deletion and addition go through the draft's
 * withQuestion helpers and are followed by model.selectQuestion so the selection tracks the
 * change. When question is null, the per-question section is skipped but the add-question row
 * still shows. Segment controls appear only when the terms mode is not "standalone".
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Body of the quiz editor page: the header, the title and schedule fields, the terms,
// the question strip with its step buttons, the selected question's fields and the
// add-question row.
@Composable
fun quizEditorContent(model: DirectoryModel, draft: QuizDraft, index: Int, question: Question?, authoringPage: ColumnScope) {
    // requireNotNull throws if no directory entry is selected, so model.selected must be set
    // before this composes; its timeZone is read again for the schedule and the terms.
    val entry = requireNotNull(model.selected)
    // The title depends on whether the draft is new (empty id) and whether its mode is standalone.
    AuthoringHead(entry.name, Txt.editorTitle(draft.id.isEmpty(), draft.terms.mode == "standalone"))
    DraftRecovery(model)
    Text(Txt.bothLanguagesHint, Modifier.padding(start = edge, top = 12.dp, end = edge, bottom = 4.dp), muted, style = MaterialTheme.typography.bodySmall)

    AuthoringField(Txt.quizTitle, draft.title, { model.quiz = draft.copy(title = it) }, singleLine = true, hint = "SSC CGL · General Awareness")
    AuthoringField(Txt.quizTitleHindi, draft.titleHi, { model.quiz = draft.copy(titleHi = it) }, singleLine = true, hint = "SSC CGL · सामान्य ज्ञान")
    // Unlike the title fields, this copies model.quiz rather than the captured draft.
    QuizSchedule(draft.start, requireNotNull(model.selected).timeZone) { model.quiz = model.quiz.copy(start = it) }
    Row(Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 8.dp).height(IntrinsicSize.Min).background(fill, controlShape),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        EditorFigure(Txt.entryFee, draft.terms.feeLabel, Modifier.weight(1f))
        Box(Modifier.width(1.dp).fillMaxHeight().background(line))
        // Prizes are summed and shown in rupees only when the total is positive; prizes of [0, 0]
        // sum to 0 and show Txt.recognition instead.
        EditorFigure(Txt.awards, draft.terms.prizes.sum().takeIf { it > 0 }?.let(::rupees) ?: Txt.recognition, Modifier.weight(1f))
    }
    TermsEditor(model, draft.terms, requireNotNull(model.selected).timeZone) { terms ->
        val questions = if (terms.mode == "standalone") draft.questions.map { it.copy(segmentStart = "") } else draft.questions
        model.quiz = draft.copy(terms = terms, questions = questions)
    }

    QuizOutline(draft, index) { model.selectQuestion(it) }

    QuestionBankLauncher(model, BankMode.Import)
    // With no question selected, everything down to the delete button is skipped; the add row
    // below still renders.
    if (question == null) Unit else {
    SectionGap()
    Row(Modifier.fillMaxWidth().padding(start = edge, end = 8.dp, top = 14.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(Txt.questionOf(index + 1, draft.questions.size), Modifier.weight(1f).semantics { heading() }, ink, style = MaterialTheme.typography.headlineSmall)
        // Step buttons appear only for two or more questions; Back is disabled at index 0 and
        // Forward at the last index.
        if (draft.questions.size > 1) {
            StepButton(JournalGlyph.Back, Txt.previous, index > 0) { model.selectQuestion(index - 1) }
            StepButton(JournalGlyph.Forward, Txt.next, index < draft.questions.lastIndex) { model.selectQuestion(index + 1) }
        }
    }
    if (draft.questions.size > 1) {
        LazyRow(Modifier.fillMaxWidth().padding(bottom = 10.dp), contentPadding = PaddingValues(horizontal = edge), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(draft.questions.size) { number ->
                QuestionDot(number + 1, selected = number == index, label = Txt.questionOf(number + 1, draft.questions.size)) {
                    model.selectQuestion(number)
                }
            }
        }
    }
    if (draft.terms.mode != "standalone") {
        // Keyed by index, so an open segment dialog closes when another question is selected.
        var editingSegment by rememberSaveable(index) { mutableStateOf(false) }
        val segment = draft.segmentAt(index)
        // Worked example for the band position: with segment starts at questions 0 and 3 and index
        // 4, take(5).indexOfLast gives 3, so the band shows 4 - 3 + 1 = 2.
        if (segment.isNotBlank()) {
            // Position of this question within its segment, counted from the segment's first question.
            SegmentBand(segment, index - draft.questions.take(index + 1).indexOfLast { it.segmentStart.isNotBlank() } + 1)
        }
        // The button offers to start a segment at this 1-based question number when none starts
        // here, otherwise to edit the existing one.
        AuthoringAction(
            if (question.segmentStart.isBlank()) BankText.startAt(index + 1) else BankText.editSegment,
            { editingSegment = true },
        )
        if (question.segmentStart.isNotBlank()) {
            AuthoringAction(BankText.removeSegment, { quizEditorReplace(model, draft, index, question.copy(segmentStart = "")) }, color = ink)
        }
        if (editingSegment) {
            // Saving writes the new segmentStart and closes the dialog; dismissing only closes it.
            SegmentDialog(question.segmentStart, index + 1, false, { editingSegment = false }) {
                quizEditorReplace(model, draft, index, question.copy(segmentStart = it)); editingSegment = false
            }
        }
    }
    QuestionFields(question, draft.terms.mode != "standalone") { quizEditorReplace(model, draft, index, it) }
    // key(index) gives the save launcher a fresh identity for each question, so its remembered
    // state does not carry over between questions.
    key(index) {
        QuestionBankLauncher(model, BankMode.Save)
    }
    FlowRow(Modifier.fillMaxWidth().padding(horizontal = edge - 12.dp, vertical = 2.dp)) {
        // A delta of -1 moves the question earlier and +1 moves it later; each button is enabled
        // only when the target index is in range, so index 0 disables the earlier button. After a
        // move, the selection follows the question to index + delta.
        for ((delta, label) in listOf(-1 to Txt.moveEarlier, 1 to Txt.moveLater)) {
            TextButton(
                onClick = {
                    model.quiz = draft.withQuestionMoved(index, delta)
                    model.selectQuestion(index + delta)
                },
                enabled = index + delta in draft.questions.indices,
            ) { Text(label, fontWeight = FontWeight.Bold) }
        }
        // After deletion the selection moves to the previous question, clamped at 0, so deleting
        // question 0 leaves the selection at 0.
        TextButton(
            onClick = { model.quiz = draft.withQuestionRemoved(index); model.selectQuestion((index - 1).coerceAtLeast(0)) }
        ) { Text(Txt.deleteQuestion, fontWeight = FontWeight.Bold) }
    }
    }
    SectionGap()
    // Quizzes are capped at 50 questions; at the cap the row is not clickable and is drawn in the
    // faint color.
    val canAdd = draft.questions.size < 50
    // The new selection is the old question count, which is the slot just past the previous last
    // question.
    Row(Modifier.fillMaxWidth()
        .clickable(enabled = canAdd, role = Role.Button) { model.quiz = draft.withQuestionAdded(); model.selectQuestion(draft.questions.size) }
        .heightIn(min = 60.dp).padding(horizontal = edge, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        AuthoringPlus(if (canAdd) ink else faint)
        Text(Txt.addQuestion, color = if (canAdd) ink else faint, style = MaterialTheme.typography.titleMedium)
    }
}
