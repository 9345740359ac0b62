/*
 * Starts rehearsal steps as coroutines, draws one reviewed question, and writes new values into
 * Compose state holders. Each launcher hands its arguments to a run function inside the caller's
 * scope and returns at once. Steps started one after another may therefore run at the same time,
 * unless the run functions order themselves. The setters write straight into state, so any
 * composable reading that state recomposes with the new value.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** Each rehearsal step runs in the dialog's coroutine scope. */
private fun launchRehearsalStep3(scope: CoroutineScope, session: AssessmentSession, question: LiveQuestion, index: Int) {
    // The Job from launch is dropped, so this step can only be cancelled by cancelling the whole
    // scope.
    scope.launch { runRehearsalStep4(session, question, index) }
}

private fun launchRehearsalStep5(scope: CoroutineScope, session: AssessmentSession, json: JSONObject, cue: HostCue) {
    scope.launch { runRehearsalStep6(session, cue, json) }
}

private fun launchRehearsalStep6(scope: CoroutineScope, session: AssessmentSession, text: String, json: JSONObject) {
    scope.launch { runRehearsalStep7(session, text, json) }
}

/** One question followed by the learner's answer and the right one. */
@Composable
private fun questionCard(words: QuestionWords, hideYourAnswer: Boolean, question: LiveQuestion, language: Language, model: DirectoryModel, code: String) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f gives the caption all the width left over, which keeps the language switch
            // pinned to the row's end.
            ResultsCaps(txt.question(question.number), muted, Modifier.weight(1f))
            if (question.twoVersions) {
                // Lets the learner switch this question to its other language.
                QuestionLanguageSwitch(language) { model.questionLanguages.switch(code, question.number) }
            }
        }
        Text(words.prompt, color = ink, style = MaterialTheme.typography.titleSmall)
        if (!hideYourAnswer) {
            // The choice is an index into words.options, so a choice of 2 shows the third option.
            // A null choice falls back to the no-answer text.
            val answer = question.choice?.let { txt.yourAnswer(words.options[it]) }
                ?: txt.noAnswerRecorded
            Text(answer, color = muted, style = MaterialTheme.typography.bodyMedium)
        }
        // Shown whenever the right answer is known.
        question.correct?.let {
            // The correct value is also an option index. It is drawn semi-bold in the success
            // colour so it stands apart from the muted answer above it.
            Text(
                txt.correctAnswer(words.options[it]),
                color = success,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
    // Rule comes after the Column, outside its padding, so it divides this card from the next one.
    Rule()
}

private fun setCountdownValue(state: MutableLongState, value: Long) {
    // Writing longValue stores the number without boxing it as a Long object.
    state.longValue = value
}

private fun setAssessmentIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setLauncherText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setLauncherInput(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setJoinText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setJoinCode(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setJoinArray(state: MutableState<JSONArray>, value: JSONArray) {
    // Readers only notice an assignment, so a change shows up only when a new array is passed.
    // Changing the stored array in place goes unseen.
    state.value = value
}

private fun setJoinName(state: MutableState<String>, value: String) {
    state.value = value
}
