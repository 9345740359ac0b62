/*
 * Draws one row of a question bank list for a lazy list, as a class whose invoke takes the item
 * index. Each row works out a status from next, the draft prompts and the current selection. That
 * status, together with capacity, decides whether selecting or using the entry is allowed. The
 * selection list and the expanded entry id are MutableStates passed in, so a change made in one
 * row is seen by every row. Selection order is the order of ids in the list.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

// The bank row a host sees when picking questions.
private class BankPickerItem(
    private val items: List<BankEntry>,
    private val next: HostPreview?,
    private val alreadyInDraft: Set<String>,
    private val selectedPrompts: Set<String>,
    private val capacity: Int,
    private val selected: MutableState<List<String>>,
    private val select: (BankEntry) -> Unit,
    private val categories: Map<String, BankCategory>,
    private val expanded: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        val question = entry.question
        // The prompt key is what the draft, played and duplicate checks compare, so two entries
        // with different ids but the same prompt count as the same question.
        val prompt = question.promptKey()
        val selectedIndex = selected.value.indexOf(entry.id)
        // The first branch that matches wins; for example, an entry that is next's bankId shows
        // picked even if its prompt is also in the draft.
        val status = when {
            next?.bankId == entry.id -> BankText.picked
            next != null && (entry.id in next.used || prompt in next.usedPrompts) -> BankText.played
            prompt in alreadyInDraft -> BankText.inDraft
            // Only unselected entries are flagged as duplicates, so a selected entry is never
            // marked as a duplicate of its own prompt.
            selectedIndex < 0 && prompt in selectedPrompts -> BankText.duplicate
            else -> null
        }
        // With capacity 3 and three ids selected, unselected rows are disabled but selected rows
        // stay enabled so they can be unchecked.
        val enabled = status == null &&
            (selectedIndex >= 0 || selected.value.size < capacity)
        Column(
            modifier = Modifier.background(if (selectedIndex >= 0) blueWash else paper),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                ) {
                    // Missing parts are dropped before joining; an entry with no known category,
                    // 30 seconds and no status shows just "30s".
                    Text(
                        text = listOfNotNull(
                            categories[entry.categoryId]?.name,
                            "${question.seconds}s",
                            status,
                        ).joinToString(" \u00B7 "),
                        modifier = Modifier.padding(start = edge, top = 12.dp),
                        color = muted,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // Only one id is stored, so expanding this entry collapses any other, and
                    // tapping it again collapses it.
                    AuthoringAction(
                        label = question.words().prompt,
                        onClick = remember(expanded, entry) {
                            { expanded.value = if (expanded.value == entry.id) null else entry.id }
                        },
                        color = ink,
                    )
                }
                // Checkbox selection is offered only while next is null and the entry has no
                // status.
                if (next == null && status == null) {
                    if (selectedIndex >= 0) {
                        // The index is shown 1-based, so the first picked entry shows 1.
                        Text(
                            text = "${selectedIndex + 1}",
                            color = blue,
                        )
                    }
                    val label = question.words().prompt
                    // Checking appends the id to the end, which keeps pick order; unchecking
                    // removes it by id.
                    Checkbox(
                        checked = selectedIndex >= 0,
                        onCheckedChange = remember(selected, entry) {
                            { checked: Boolean ->
                                selected.value = if (checked) selected.value + entry.id else selected.value - entry.id
                            }
                        },
                        modifier = Modifier.semantics { contentDescription = "Select $label" },
                        enabled = enabled,
                    )
                }
            }
            if (expanded.value == entry.id) {
                BankQuestionDetails(
                    question,
                    showPrompt = false,
                )
                // The single-question action appears only while nothing is checked; it reads as
                // queue instead of use when next is set.
                if (selected.value.isEmpty()) {
                    if (status == null) {
                        AuthoringAction(
                            label = if (next == null) BankText.useQuestion else BankText.queue,
                            onClick = remember(select, entry) { { select(entry) } },
                            enabled = enabled,
                            glyph = JournalGlyph.Forward,
                        )
                    }
                }
            }
            Rule()
        }
    }
}
