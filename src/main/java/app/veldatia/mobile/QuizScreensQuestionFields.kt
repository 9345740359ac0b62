/*
 * Composables for the quiz question editor and two small editor widgets. QuestionFields holds no
 * state: each edit builds a new Question, through copy or a helper, and passes it to onChange. The
 * caller owns the question and must recompose with the emitted value. The t lambda is called with
 * a key and an empty second argument to get each field label. EditorFigure shows a label over a
 * value, and StepButton is an icon-only button.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * Each callback captures the question from the current composition, so a later edit is built from
 * that snapshot; if the caller does not store the emitted value, the next edit overwrites the
 * earlier change.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun QuestionFields(question: Question, t: (String, String) -> String, onChange: (Question) -> Unit) {
    JournalTextField(
        t("ed.prompt", ""),
        question.prompt,
        { onChange(question.copy(prompt = it)) },
        modifier = Modifier.fillMaxWidth()
    )
    JournalTextField(
        t("ed.topic", ""),
        question.topic,
        { onChange(question.copy(topic = it)) },
        modifier = Modifier.fillMaxWidth()
    )
    Sheet(Modifier) {
        // Option i's radio button is selected only when correctIndex equals i, so exactly one
        // option shows as correct when correctIndex is in range.
        question.options.forEachIndexed { i, option ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(
                    selected = question.correctIndex == i,
                    onClick = { onChange(question.copy(correctIndex = i)) }
                )
                JournalTextField(
                    t("ed.option", ""),
                    option,
                    { new ->
                        onChange(question.copy(options = question.options.mapIndexed { j, old -> if (j == i) new else old }))
                    },
                    modifier = Modifier.weight(1f)
                )
            }
            JournalTextField(
                t("ed.optionHi", ""),
                question.optionsHi.getOrElse(i) { "" },
                { onChange(question.withOptionHi(i, it)) },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
    // A question keeps between 2 and 6 options.
    FlowRow(Modifier.fillMaxWidth()) {
        // At 6 options the + button is disabled; at 2 options the − button is disabled.
        TextButton(onClick = { onChange(question.withOptionAdded()) }, enabled = question.options.size < 6) {
            Text("+")
        }
        TextButton(onClick = { onChange(question.withLastOptionRemoved()) }, enabled = question.options.size > 2) {
            Text("−")
        }
    }
    JournalTextField(
        t("ed.promptHi", ""),
        question.promptHi,
        { onChange(question.copy(promptHi = it)) },
        modifier = Modifier.fillMaxWidth()
    )
    JournalTextField(
        t("ed.explainAnswer", ""),
        question.explanation,
        { onChange(question.copy(explanation = it.take(800))) },
        singleLine = false,
        minLines = 2,
        modifier = Modifier.fillMaxWidth()
    )
    JournalTextField(
        t("ed.explainAnswerHi", ""),
        question.explanationHi,
        { onChange(question.copy(explanationHi = it.take(800))) },
        singleLine = false,
        minLines = 2,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun EditorFigure(label: String, value: String, modifier: Modifier = Modifier) {
    // Merging descendants makes accessibility services read the label and value as one node.
    Column(
        modifier.padding(horizontal = 12.dp, vertical = 10.dp).semantics(mergeDescendants = true) {},
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Kicker(label, color = muted)
        Text(value, color = ink, style = MaterialTheme.typography.titleMedium)
    }
}

@Composable
private fun StepButton(glyph: JournalGlyph, label: String, enabled: Boolean, onClick: () -> Unit) {
    // The label becomes the content description because the button shows only an icon.
    IconButton(onClick, Modifier.semantics { contentDescription = label }, enabled) {
        // A disabled button draws its glyph in the line colour instead of ink.
        JournalIcon(glyph, if (enabled) ink else line, Modifier.size(22.dp))
    }
}
