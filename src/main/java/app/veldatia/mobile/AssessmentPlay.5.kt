/*
 * Shows a button-like row that starts a rehearsal of a quiz draft and, when rehearsal text is
 * present, a dialog showing it. RehearsalLauncher keeps two saved states, the dialog text and an
 * attempt id, and passes both holders into runRehearsal through model.perform. The dialog appears
 * only while the text is non-empty, and dismissing it resets both states.
 */
package app.veldatia.mobile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import java.util.UUID

/**
 * A full-width row with a 60dp minimum height. The label takes all the width left over, so the
 * forward icon sits at the end. When disabled, the row ignores clicks and draws both label and
 * icon muted.
 */
@Composable
private fun RehearsalRow(
    label: String,
    onClick: () -> Unit,
    enabled: Boolean
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            )
            .heightIn(min = 60.dp)
            .padding(start = edge, top = 12.dp, end = 12.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            Modifier.weight(1f),
            color = if (enabled) ink else muted,
            style = MaterialTheme.typography.titleMedium
        )
        JournalIcon(
            JournalGlyph.Forward,
            if (enabled) ink else muted,
            Modifier.size(20.dp)
        )
    }
}

@Composable
fun RehearsalLauncher(
    model: DirectoryModel,
    draft: QuizDraft,
    editing: Boolean = false
) {
    // Dialog text and attempt id are kept per quiz; while editing they share the "preview" key.
    val listeners = rememberSaveable(if (!editing) draft.id else "preview") {
        mutableStateOf("")
    }
    val player = rememberSaveable(if (!editing) draft.id else "preview") {
        mutableStateOf(
            UUID.randomUUID().toString()
        )
    }
    val text = getTxt()
    val stem = if (editing) text.rehearsePrivately else text.rehearse(draft.shownTitle)
    // The state holders are passed, not their values, so runRehearsal sees the current text and id
    // when it runs. The lambda is rebuilt whenever any key changes.
    val activate = remember(
        model,
        editing,
        draft,
        player,
        listeners
    ) {
        {
            model.perform {
                runRehearsal(
                    editing,
                    model,
                    draft,
                    player,
                    listeners
                )
            }
        }
    }
    // The row is disabled while model.busy is true.
    RehearsalRow(stem, activate, !model.busy)
    if (listeners.value.isNotEmpty()) {
        val rehearsal = listeners.value
        // Closing the dialog clears it and starts a fresh attempt id.
        val onDismiss = remember(listeners, player) {
            {
                listeners.value = ""
                // A new random id means the next run never reuses the dismissed attempt's id.
                player.value = UUID.randomUUID().toString()
            }
        }
        RehearsalDialog(model, rehearsal, onDismiss)
    }
}
