/*
 * Shows a banner with the state of the locally saved draft held by DirectoryModel. It reads the
 * model's save flags (saved time, pending, failed, recovered, conflict, busy) on each
 * recomposition and turns them into one colour scheme and one status line. The banner's buttons
 * call back into the model to retry the local save or to save a copy. Discarding edits goes
 * through a confirmation dialog, whose open state lives only in this composable.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.Instant

/**
 * A getter rather than a stored value, so every use reads draftRecoveryText afresh.
 */
private val txt: DraftRecoveryText get() = draftRecoveryText

@Composable
fun DraftRecovery(model: DirectoryModel) {
    // Nothing renders until a save has happened, is pending or has failed. An editor conflict
    // alone, with a zero saved time, shows no banner.
    if (model.localSavedAt == 0L && !model.localSavePending && !model.localSaveFailed) return
    var discardPrompt by remember { mutableStateOf(false) }
    // Dates are formatted in the configuration's first, primary locale.
    val locale = LocalConfiguration.current.locales[0]
    // When localSavedAt is 0 this formats the epoch. That text is only shown by the recovered and
    // saved branches below, and those run only when the save is neither failed nor pending.
    val savedTime = zonedTimeFormat("d MMM uuuu, HH:mm", textLocale(locale))
        .format(Instant.ofEpochMilli(model.localSavedAt))
    // A failed save or a conflict outranks a pending save, so the danger colours win even while a
    // save is in flight.
    val attention = model.localSaveFailed || model.editorConflict
    val contentColor = when {
        attention -> dangerDeep
        model.localSavePending -> muted
        else -> success
    }
    val colors = ButtonDefaults.textButtonColors(contentColor = contentColor)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                when {
                    // The background is the state colour at 10% alpha. The pending state uses the
                    // plain fill colour instead.
                    attention -> danger.copy(alpha = 0.10f)
                    model.localSavePending -> fill
                    else -> success.copy(alpha = 0.10f)
                }
            )
            .padding(start = edge, end = 6.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An 8 dp dot that repeats the same three-way state colour as the background.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(
                        when {
                            attention -> danger
                            model.localSavePending -> muted
                            else -> success
                        },
                        CircleShape,
                    ),
            )
            // Text priority is failed, then saving, then recovered, then saved. A conflict never
            // changes this line. It adds its own message further down.
            Text(
                text = when {
                    model.localSaveFailed -> txt.saveFailed
                    model.localSavePending -> txt.saving
                    model.recoveredEdits -> txt.recovered(savedTime)
                    else -> txt.saved(savedTime)
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 10.dp),
                color = contentColor,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodySmall,
            )
            // This button only opens the prompt and never discards directly. It is disabled while
            // the model is busy.
            TextButton(
                enabled = !model.busy,
                onClick = { discardPrompt = true },
                colors = colors,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
            ) {
                Text(txt.discard, fontWeight = FontWeight.SemiBold, maxLines = 1)
            }
        }
        // Retry appears only after a failed save, and unlike the other actions it is not gated on
        // busy.
        if (model.localSaveFailed) {
            TextButton(
                onClick = model::retryLocalSave,
                colors = colors,
            ) {
                Text(txt.retryLocalSave, fontWeight = FontWeight.SemiBold)
            }
        }
        if (model.editorConflict) {
            Text(
                text = txt.newerVersion,
                modifier = Modifier.padding(end = 14.dp, bottom = if (model.page == Page.QuizEdit) 0.dp else 12.dp),
                color = dangerDeep,
                style = MaterialTheme.typography.bodyMedium,
            )
            if (model.page == Page.QuizEdit) {
                TextButton(
                    enabled = !model.busy,
                    onClick = model::saveQuizCopy,
                    colors = colors,
                ) {
                    Text(txt.saveAsSeparateDraft, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
    // Confirming closes the dialog and then calls discardLocalEdits. Dismissing or choosing keep
    // only closes it, leaving the draft untouched.
    if (discardPrompt) {
        AlertDialog(
            onDismissRequest = { discardPrompt = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        discardPrompt = false
                        model.discardLocalEdits()
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = dangerDeep),
                ) {
                    Text(txt.discardLocalChanges)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { discardPrompt = false },
                ) {
                    Text(txt.keepEditing)
                }
            },
            title = { Text(txt.discardTitle) },
            text = { Text(txt.discardBody) },
            containerColor = paper,
        )
    }
}
