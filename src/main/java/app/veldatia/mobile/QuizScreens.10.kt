/*
 * Renders the editing form for one quiz question and never changes the question it is given. Each
 * edit builds a new Question with `copy`, changing one field, and passes it to `replace`, so the
 * caller keeps the state and sends the updated question back in as `current`. Every callback is
 * wrapped in `remember`, keyed on `replace`, `current` and, where used, `index`. A lambda is
 * therefore rebuilt only when one of those changes, so it never writes into a stale question. The
 * `timed` flag decides whether the answer-time field is shown at all.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

// The QuestionFields composable lays out the prompt fields, the answer options
// with their Hindi texts, and the answer time and explanation fields for one question.
@Composable
fun QuestionFields(current: Question, timed: Boolean, replace: (Question) -> Unit) {
    // Each keystroke produces a whole new Question whose only change is the prompt; the caller
    // must send it back as `current`, or the field keeps showing the old text.
    AuthoringField(
        getTxt().questionText,
        current.prompt,
        remember(replace, current) {
            { value: String -> replace(current.copy(prompt = value)) }
        },
        oneLine = false,
        minLines = 2,
        headline = true,
        capitalize = true,
    )
    AuthoringField(
        getTxt().questionTextHindi,
        current.promptHi,
        remember(replace, current) {
            { value: String -> replace(current.copy(promptHi = value)) }
        },
        oneLine = false,
        minLines = 2,
        headline = true,
        capitalize = true,
    )
    Kicker(getTxt().selectCorrectAnswer, Modifier.padding(start = Edge, top = 18.dp, end = Edge, bottom = 4.dp), color = Muted)
    // `selectableGroup` marks the option rows as one group for accessibility services, so the
    // marks are announced as a single choice.
    Column(Modifier.fillMaxWidth().selectableGroup()) {
        current.options.forEachIndexed { index, option ->
            val number = index + 1
            // `correct` holds a zero-based index into `options`, while labels use `number`, which
            // starts at one: `correct = 2` tints the third row, labelled 3.
            val isCorrect = current.correct == index
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .background(if (isCorrect) Success.copy(alpha = 0.10f) else Fill),
            ) {
                Row(Modifier.fillMaxWidth().padding(start = Edge), verticalAlignment = Alignment.CenterVertically) {
                    OptionMark(
                        index,
                        isCorrect,
                        getTxt().markOptionCorrect(number),
                        remember(replace, current, index) {
                            { replace(current.copy(correct = index)) }
                        },
                    )
                    AuthoringField(
                        getTxt().optionField(number),
                        option,
                        remember(replace, current, index) {
                            { value: String ->
                                replace(current.copy(options = current.options.toMutableList().also { it[index] = value }))
                            }
                        },
                        modifier = Modifier.weight(1f),
                        inset = 12.dp,
                    )
                }
                // The Hindi text is read and written through Question's own `optionHi` and
                // `setOptionHi` rather than by indexing `optionsHi` here.
                AuthoringField(
                    getTxt().optionHindi(number),
                    current.optionHi(index),
                    remember(replace, current, index) {
                        { value: String -> replace(current.setOptionHi(index, value)) }
                    },
                    modifier = Modifier.padding(start = Edge + 44.dp),
                    inset = 12.dp,
                )
            }
        }
    }
    FlowRow(Modifier.padding(horizontal = Edge - 12.dp, vertical = 2.dp)) {
        TextLink("+ ${getTxt().addOption}", enabled = current.options.size < MaxOptions) {
            // The size is checked again inside the click handler, so this handler never adds an
            // option once there are `MaxOptions` of them.
            if (current.options.size < MaxOptions) {
                replace(
                    current.copy(
                        options = current.options.toMutableList().also { it.add("") },
                        // The Hindi options grow together with the options.
                        optionsHi = current.optionsHi.toMutableList().also { it.add("") },
                    ),
                )
            }
        }
    }
    // `seconds` stays a String; the number keyboard is only an input hint, and nothing here parses
    // or checks the value.
    if (timed) {
        AuthoringField(
            getTxt().answerTime,
            current.seconds,
            remember(replace, current) {
                { value: String -> replace(current.copy(seconds = value)) }
            },
            keyboardType = KeyboardType.Number,
        )
    }
    // Explanations allow several lines because `oneLine` is false, but no minimum line count is
    // set here.
    AuthoringField(
        getTxt().answerExplanation,
        current.explanation,
        remember(replace, current) {
            { value: String -> replace(current.copy(explanation = value)) }
        },
        oneLine = false,
    )
    AuthoringField(
        getTxt().answerExplanationHindi,
        current.explanationHi,
        remember(replace, current) {
            { value: String -> replace(current.copy(explanationHi = value)) }
        },
        oneLine = false,
    )
}
