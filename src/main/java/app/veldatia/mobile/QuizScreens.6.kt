/*
 * Renders an institute's quiz list and a small check glyph drawn on a 24-unit grid. For owners,
 * QuizSection first shows quiz creation and question-bank management, then the drafts. Until the
 * model's detail is loaded, it shows only a reload action. Published quizzes are split so that
 * active ones render first and finished or cancelled ones render under a Past heading.
 */
package app.veldatia.mobile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

// ───────────────── quizzes section ─────────────────

@Composable
fun AuthoringCheck(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier.size(16.dp)) {
        // Coordinates are on a 24-unit grid scaled to the canvas's shorter side; at 48px, u is 2px
        // and the stroke is 5.2px.
        val u = size.minDimension / 24f
        // The two strokes meet at (10, 17.5), and round caps hide the joint between them.
        drawLine(color, Offset(5f * u, 12.5f * u), Offset(10f * u, 17.5f * u), strokeWidth = 2.6f * u, cap = StrokeCap.Round)
        drawLine(color, Offset(10f * u, 17.5f * u), Offset(19f * u, 7f * u), strokeWidth = 2.6f * u, cap = StrokeCap.Round)
    }
}

@Composable
internal fun QuizSection(model: DirectoryModel, institute: Institute, owner: Boolean) {
    val s = txt
    if (owner) {
        CreateQuizBar(model)
        QuestionBankLauncher(model, BankMode.Manage)
        Rule()
    }
    // Nothing below renders before the detail loads, and the reload action is hidden while
    // model.busy is true.
    if (!model.detailLoaded) {
        if (!model.busy) AuthoringAction(s.reloadQuizzes, { model.open(institute) }, glyph = JournalGlyph.Forward)
        return
    }
    // Finished and cancelled quizzes go to a Past section below.
    val (concluded, active) = model.quizzes
        .partition { it.phase == "finished" || it.phase == "cancelled" }
    // Lobby quizzes sort after the others, then by start time.
    active.sortedWith(compareBy({ it.phase == "lobby" }, { it.startsAt })).forEach { PublishedQuiz(model, it, owner) }

    // One heading covers both detached drafts and ordinary drafts.
    if (owner && (model.drafts.isNotEmpty() || model.detachedDrafts.isNotEmpty()))
        SectionHeading(worded("Drafts", "ड्राफ़्ट"))
    // Detached drafts come before ordinary drafts and open through the same editQuiz call.
    if (owner) for (detached in model.detachedDrafts) {
        AuthoringAction(s.recoverLocalChanges(detached.shownTitle), { model.editQuiz(detached) }, enabled = !model.busy,
            glyph = JournalGlyph.Forward)
        Rule()
    }
    // Each draft shows its mode and fee, an open action and a rehearsal launcher.
    for (draft in model.drafts) {
        Column(Modifier.fillMaxWidth()) {
            Kicker(
                s.kindAndFee(draft.terms.mode == "standalone", draft.terms.feeLabel),
                Modifier.padding(start = edge, end = edge, top = 16.dp),
                color = muted,
            )
            // Drafts with saved edits offer to resume them instead of a plain edit.
            val openLabel = if (model.hasQuizEdits(draft)) {
                s.resumeChanges(draft.shownTitle)
            } else {
                s.editDraft(draft.shownTitle)
            }
            AuthoringAction(openLabel, { model.editQuiz(draft) }, enabled = !model.busy,
                labelColor = ink, glyph = JournalGlyph.Forward)
            RehearsalLauncher(model, draft)
            Rule()
        }
    }

    // This checks published quizzes only, so the message can appear alongside drafts.
    if (model.quizzes.isEmpty())
        Text(
            s.noPublishedQuizzes,
            Modifier.padding(horizontal = edge, vertical = 16.dp),
            color = muted, style = MaterialTheme.typography.bodyMedium,
        )
    // Most recent first.
    if (concluded.isNotEmpty()) {
        SectionHeading(worded("Past quizzes", "पिछले क्विज़"))
        // Descending startsAt puts the latest past quiz at the top.
        concluded.sortedByDescending { it.startsAt }.forEach { PublishedQuiz(model, it, owner) }
    }
}
