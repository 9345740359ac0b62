/*
 * Draws one category of a lazy list as a row: a tappable name that takes all the width left and
 * passes this category to open, beside a status label with its count, followed by a Rule.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.BankCategoryRow(
  index: Int,
  items: List<BankCategory>,
  open: (BankCategory) -> Unit,
  counts: Map<String, Int>,
) {
  val category = items[index]
  Row(verticalAlignment = Alignment.CenterVertically) {
    AuthoringAction(
      label = category.name,
      onClick = { open(category) },
      modifier = Modifier.weight(1f),
      color = ink,
    )
    // A category whose id has no entry in counts shows a count of 0.
    StatusLabel(
      text = BankText.count(counts[category.id] ?: 0),
      modifier = Modifier.padding(end = edge),
      true,
    )
  }
  Rule()
}
