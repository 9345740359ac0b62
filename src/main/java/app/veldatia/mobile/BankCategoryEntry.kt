/*
 * Draws one bank entry as a tappable prompt that expands to show its question details with the
 * answer hidden. The shared expanded state holds the id of the single open entry, and an empty
 * string means none is open, so opening one entry closes any other.
 */
package app.veldatia.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.BankCategoryEntry(
  index: Int,
  items: List<BankEntry>,
  expanded: MutableState<String>,
  mode: BankMode,
  edit: (BankEntry) -> Unit,
) {
  val entry = items[index]
  val prompt = entry.question.words().prompt
  AuthoringAction(
    label = prompt,
    // Tapping an open entry collapses it; otherwise it becomes the open one.
    onClick = { expanded.value = if (expanded.value == entry.id) "" else entry.id },
    color = ink,
  )
  if (expanded.value == entry.id) {
    BankQuestionDetails(entry.question, showAnswer = false)
    // The edit action appears only in Manage mode.
    if (mode == BankMode.Manage) {
      AuthoringAction(BankText.editQuestion, { edit(entry) })
    }
  }
  Rule()
}
