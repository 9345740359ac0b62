/*
 * Stacks an optional label, a title and an optional note in a full-width column, rendering the
 * title either as a small headline or through PageTitle depending on the small flag.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

// Lays out an optional status label, a heading or page title, and an optional muted note.
@Composable
fun AuthoringHead(
    kicker: String?,
    title: String,
    modifier: Modifier = Modifier,
    small: Boolean = false,
    note: String? = null,
) {
    // Both sides use the shared edge inset, the fixed 16dp bottom separates the block from what
    // follows, and children sit 4dp apart.
    Column(
        modifier = modifier.fillMaxWidth().padding(start = edge, top = 6.dp, end = edge, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // A null kicker emits nothing, so no space is reserved for it.
        kicker?.let { StatusLabel(it) }
        if (small) {
            // Heading semantics let accessibility services announce this small title as a heading.
            Text(
                title,
                color = ink,
                style = MaterialTheme.typography.headlineSmall,
                modifier = Modifier.semantics { heading() },
            )
        } else {
            PageTitle(title)
        }
        // A null note is skipped entirely, leaving the title as the last child.
        note?.let { Text(it, color = muted, style = MaterialTheme.typography.bodyMedium) }
    }
}
