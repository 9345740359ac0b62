/*
 * Renders a standalone assessment attempt in a full-width column, with private helpers that show
 * receipt, note and paragraph messages in the shared spacing, shapes and colors. StandalonePlay
 * gets its session from rememberAssessment, then passes model, room and session to
 * StandaloneAttempt.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
private fun AttemptReceipt(text: String) {
    // Modifier order matters: the first padding is an outer margin, the tinted background is drawn
    // inside it, and the second padding keeps the dot and text 12dp from the tint's edge.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 6.dp)
            .background(success.copy(alpha = 0.1f), controlShape).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        StatusDot(color = success)
        Text(text, color = success, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
private fun AttemptNote(text: String) {
    // Uses the same margin, background and inset order as the receipt, but with ink text on the
    // blue wash.
    Text(
        text, modifier = Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 6.dp)
            .background(blueWash, controlShape).padding(12.dp),
        color = ink, style = MaterialTheme.typography.bodyMedium
    )
}

@Composable
private fun AttemptParagraph(text: String, color: Color = ink) {
    Text(
        text, modifier = Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 14.dp),
        color = color, style = MaterialTheme.typography.bodyLarge
    )
}

@Composable
fun StandalonePlay(model: DirectoryModel, room: LiveRoom) {
    // The attempt state is keyed per edition.
    val session = rememberAssessment(model, "editions/${room.id}/attempt")
    Column(Modifier.fillMaxWidth()) {
        StandaloneAttempt(model, room, session)
    }
}
