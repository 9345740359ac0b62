/*
 * Renders the body of one assessment question: a header panel, one row per answer option, a
 * confirm bar while the question is still open, then the saved answer, the correct answer and any
 * explanation. The pending pick lives in the caller's MutableIntState, which the option rows write
 * and the confirm action reads. Once question.choice is set, that saved index overrides the
 * pending pick and locks every option.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Body of one assessment question: the prompt, the answer options, the
 *  confirm action and the texts shown once an answer is saved or judged. */
@Composable
private fun AssessmentQuestionContent(
    question: LiveQuestion,
    words: QuestionWords,
    total: Int,
    topLabel: String,
    bottomLabel: String,
    language: Language,
    languages: QuestionLanguages,
    languageKey: String,
    interactive: Boolean,
    action: AttemptSideAction?,
    onSubmit: (Int) -> Unit,
    state: MutableIntState,
    answerable: Boolean,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Progress divides by total raised to at least 1, so a total of zero cannot divide by
        // zero; question 3 of 10 gives 0.3. The language switch is offered only for questions with
        // two versions.
        QuestionPanel(
            title = getTxt().question(question.number),
            prompt = words.prompt,
            progress = question.number.toFloat() / total.coerceAtLeast(1),
            topLabel = topLabel,
            bottomLabel = bottomLabel,
            language = if (question.twoVersions) language else null,
            onLanguageSelected = remember(languages, languageKey, question) {
                { languages.switch(languageKey, question.number) }
            },
        )
        // A row is highlighted for the saved choice if there is one, otherwise for the pending
        // index. Rows can be tapped only while the screen is interactive, answering is allowed and
        // nothing is saved yet.
        words.options.forEachIndexed { index, option ->
            AnswerOption(
                index = index,
                text = option,
                selected = (question.choice ?: state.intValue) == index,
                enabled = interactive && answerable && question.choice == null,
                interactive,
                onSelect = remember(state, index) { { state.intValue = index } },
            )
        }
        // The confirm control appears only until an answer is saved. It reads state.intValue when
        // clicked, so it submits the latest pick.
        if (interactive && question.choice == null) {
            Spacer(Modifier.height(16.dp))
            if (action != null) {
                // With a side action, confirm shares a split bar with it. Either way confirm stays
                // disabled while the pending index is negative, meaning nothing is picked.
                ResultsSplitBar(
                    resultsLabel = action.label,
                    onResults = action.onClick,
                    resultsEnabled = action.enabled,
                    actionLabel = getTxt().confirmAnswer,
                    onAction = remember(onSubmit, state) { { onSubmit(state.intValue) } },
                    actionEnabled = answerable && state.intValue >= 0,
                )
            } else {
                ActionBar(
                    label = getTxt().confirmAnswer,
                    onClick = remember(onSubmit, state) { { onSubmit(state.intValue) } },
                    enabled = answerable && state.intValue >= 0,
                )
            }
        }
        // Receipt for the answer that was saved.
        question.choice?.let { chosen ->
            AttemptReceipt(getTxt().answerSaved(words.options[chosen]))
        }
        // The correct answer is shown by option text, looked up by index, once the question has
        // been judged.
        question.correct?.let { correct ->
            Text(
                text = getTxt().correctAnswer(words.options[correct]),
                modifier = Modifier.padding(start = edge, top = 14.dp, end = edge, bottom = 0.dp),
                color = success,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        // A blank or whitespace-only explanation is skipped entirely.
        if (words.explanation.isNotBlank()) {
            Text(
                text = words.explanation,
                modifier = Modifier.padding(start = edge, top = 8.dp, end = edge, bottom = 4.dp),
                color = ink,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
