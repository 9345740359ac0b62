/*
 * Widgets of the results screens that other screens share: the small capitals over a section, the
 * split bar that pairs a secondary action with the main one, a text link, the two sides of an award
 * comparison, and the confirm sheet that asks once more before an action that can't be taken back.
 * The sheet rises over a scrim in its own window; a tap on the scrim goes back and a tap on the
 * sheet itself does nothing.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** Small capitals over a section or a row, in the given colour. */
@Composable
internal fun ResultsCaps(text: String, color: Color, modifier: Modifier = Modifier) {
    Text(
        text.uppercase(),
        modifier,
        color = color,
        letterSpacing = spacingFor(text, MaterialTheme.typography.labelMedium.letterSpacing),
        style = MaterialTheme.typography.labelMedium,
    )
}

/** A secondary action in outline beside the main action in blue, sharing one bar. */
@Composable
internal fun ResultsSplitBar(
    resultsLabel: String,
    onResults: () -> Unit,
    resultsEnabled: Boolean,
    actionLabel: String,
    onAction: () -> Unit,
    actionEnabled: Boolean,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Box(
            Modifier
                .weight(1f)
                .heightIn(min = 52.dp)
                .clip(controlShape)
                .border(1.dp, if (resultsEnabled) ink else line, controlShape)
                .clickable(enabled = resultsEnabled, role = Role.Button, onClick = onResults)
                .padding(12.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(resultsLabel, color = if (resultsEnabled) ink else muted, style = MaterialTheme.typography.titleMedium)
        }
        Box(
            Modifier
                .weight(1f)
                .heightIn(min = 52.dp)
                .clip(controlShape)
                .background(if (actionEnabled) blue else line)
                .clickable(enabled = actionEnabled, role = Role.Button, onClick = onAction)
                .padding(12.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(actionLabel, color = if (actionEnabled) Color.White else muted, style = MaterialTheme.typography.titleMedium)
        }
    }
}

/** Asks before an action: the title and body, any fields it needs, then back and confirm. */
@Composable
internal fun ResultsConfirmSheet(
    title: String,
    body: String,
    backLabel: String,
    confirmLabel: String,
    confirmEnabled: Boolean,
    onBack: () -> Unit,
    onConfirm: () -> Unit,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    Dialog(onBack, DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            Modifier.fillMaxSize().background(night.copy(alpha = .4f)).pointerInput(onBack) { detectBackTap(onBack) },
            contentAlignment = Alignment.BottomCenter,
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(paper, RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                    .pointerInput(Unit) { detectIgnoredTap() }
                    .navigationBarsPadding()
                    .padding(top = 20.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    title,
                    Modifier.padding(horizontal = edge).semantics { heading() },
                    color = ink,
                    style = MaterialTheme.typography.titleLarge,
                )
                Text(body, Modifier.padding(horizontal = edge), color = muted, style = MaterialTheme.typography.bodyLarge)
                content()
                ResultsSplitBar(backLabel, onBack, true, confirmLabel, onConfirm, confirmEnabled)
            }
        }
    }
}

/** A text action in the given colour; disabled, it turns faint and takes no taps. */
@Composable
internal fun ResultsLink(text: String, onClick: () -> Unit, enabled: Boolean = true, color: Color = blue) {
    Text(
        text,
        Modifier
            .clip(controlShape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .heightIn(min = 48.dp)
            .padding(vertical = 14.dp),
        color = if (enabled) color else faint,
        style = MaterialTheme.typography.labelLarge,
    )
}

/** One side of an award comparison: its label in small capitals over the award. */
@Composable
internal fun AwardComparison(label: String, award: String, ink: Color, soft: Color, modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(2.dp)) {
        ResultsCaps(label, soft)
        Text(award, color = ink, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
    }
}
