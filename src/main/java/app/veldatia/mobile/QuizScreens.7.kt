/*
 * Compose pieces for the quiz directory: a bar of two buttons that create or resume a new quiz,
 * and the block shown for a published quiz. Both buttons ask DirectoryModel about pending edits to
 * pick their label, send taps to editQuiz, and are disabled while the model is busy. The published
 * block always shows the listing card, and adds owner-only actions.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

@Composable
private fun CreateQuizBar(model: DirectoryModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = edge, vertical = 6.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The label switches to the resume wording when hasQuizEdits reports edits for the same
        // arguments that editQuiz receives on tap.
        CreateQuizCell(
            label = if (model.hasQuizEdits(null)) txt.resumeLiveDraft else txt.createLiveQuiz,
            ground = blue,
            enabled = !model.busy,
            modifier = Modifier.weight(1f),
            onClick = { model.editQuiz(null) },
        )
        CreateQuizCell(
            label = if (model.hasQuizEdits(null, "standalone")) txt.resumeStandaloneDraft else txt.createStandaloneQuiz,
            ground = ink,
            enabled = !model.busy,
            modifier = Modifier.weight(1f),
            onClick = { model.editQuiz(null, "standalone") },
        )
    }
}

@Composable
private fun CreateQuizCell(
    label: String,
    ground: Color,
    enabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // When disabled, the text uses muted and the background uses line, and clickable ignores taps.
    val foreground = if (enabled) Color.White else muted
    Row(
        modifier =
            modifier
                .fillMaxHeight()
                .clip(controlShape)
                .background(if (enabled) ground else line)
                .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                .heightIn(min = 60.dp)
                .padding(horizontal = 12.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // On compact navigation the plus icon is dropped, so only the label shows.
        if (!compactNavigation()) AuthoringPlus(foreground)
        Text(label, style = MaterialTheme.typography.labelLarge, color = foreground)
    }
}

@Composable
private fun PublishedQuiz(
    model: DirectoryModel,
    listing: QuizListing,
    owner: Boolean,
) {
    ListingCard(listing, model::openLive)
    // The invitation appears only for the owner while the phase is "lobby", and uses the terms
    // cutoff when set, otherwise startsAt.
    if (owner && listing.phase == "lobby") EventInvitation(listing.id, listing.shownTitle, listing.terms.cutoff ?: listing.startsAt)
    if (owner) {
        // Duplicating is disabled while the model is busy, like the create buttons.
        AuthoringAction(txt.duplicate(listing.shownTitle), { model.duplicateQuiz(listing) }, enabled = !model.busy)
        Rule()
    }
}

@Composable
fun ListingCard(listing: QuizListing, open: (QuizListing) -> Unit) {
    EditionCard(listing, open)
}
