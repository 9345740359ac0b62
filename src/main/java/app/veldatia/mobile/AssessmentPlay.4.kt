/*
 * Renders a contestant's view of a self-paced assessment in a live room, driven by the JSON
 * snapshot in session.data. StandaloneAttempt reads the "phase" string and shows one of several
 * screens: a closed or cancelled banner, a host summary, a waiting note, a start button, the
 * active question with a finish confirmation, or a final stage panel. Button actions run on a
 * coroutine scope tied to the composition and call suspend methods on the session. The three
 * smaller composables are layout pieces that share the same inset and text styles.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * Draws sections in a fixed order and returns early. Every screen with data shows the closing time
 * and the last-answer receipt, hosts included, because the host check comes after them.
 */
@Composable
private fun StandaloneAttempt(
    model: DirectoryModel,
    room: LiveRoom,
    session: AssessmentSession,
) {
    val scope = rememberCoroutineScope()
    val data = session.data
    // The error band is drawn before the null check, so an error still shows while data is
    // loading.
    session.error?.let {
        NoticeBand(it)
    }
    // Without a snapshot, only a muted loading paragraph is shown, and nothing below reads from
    // data.
    if (data == null) {
        AttemptParagraph(txt.openingAssessment, muted)
        return
    }
    val phase = data.getString("phase")
    // Every action button depends on this flag, so buttons turn off while the session is
    // disconnected or a request is in flight.
    val enabled = session.connected && !session.busy
    val remaining = data.countdown()
    val lastAnswer = data.optString("lastAnswer")
    Text(
        txt.closes(localTimestamp(data.getString("endsAt"))),
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = edge, vertical = 8.dp)
                .background(fill, controlShape)
                .padding(12.dp),
        color = muted,
        style = MaterialTheme.typography.labelLarge,
    )
    // An empty string means no answer has been recorded, so no receipt row is drawn.
    if (lastAnswer.isNotEmpty()) {
        AttemptReceipt(
            txt.lastConfirmedAnswer(
                inLanguage(
                    lastAnswer,
                    data.optionalText("lastAnswerHi"),
                ),
            ),
        )
    }
    // This is checked before the host branch, so hosts also see the closed or cancelled banner
    // instead of the enrollment count.
    if (phase in listOf("closed", "cancelled")) {
        // Refresh the live data once the assessment is over.
        LaunchedEffect(phase, model.busy) {
            if (!model.busy) model.syncLive()
        }
        Text(
            if (phase == "closed") txt.assessmentClosed else txt.assessmentCancelled,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(fill)
                    .padding(horizontal = edge, vertical = 16.dp),
            color = ink,
            style = MaterialTheme.typography.titleMedium,
        )
        return
    }
    // Hosts see the enrollment count and the self-paced note, and never reach the attempt controls
    // below.
    if (room.host) {
        Rule()
        Text(
            txt.enrolled(room.entryCount),
            modifier = Modifier.padding(start = edge, top = 16.dp, end = edge),
            color = ink,
            style = MaterialTheme.typography.headlineSmall,
        )
        AttemptParagraph(txt.ownPace)
        return
    }
    // Any phase not listed here, such as "expired", falls through to the final stage panel.
    when (phase) {
        "waiting" ->
            AttemptNote(
                txt.entryConfirmed(
                    localTimestamp(room.startsAt.toString()),
                ),
            )
        "ready" -> {
            Rule()
            AttemptParagraph(txt.timerStarts(room.terms.durationMinutes))
            ActionBar(
                txt.startAttempt,
                onClick = remember(scope, session) {
                    { scope.launch { session.startAttempt() } }
                },
                enabled = enabled,
            )
        }
        "active" -> {
            val total = data.getInt("total")
            val progress = txt.timeAndProgress(remaining, data.getInt("answered"), total)
            // When the snapshot has no question object, only the time-and-progress line is shown
            // in its place.
            val question =
                data.optJSONObject("question")?.let(LiveQuestion::from)
            // The flag is saved by room.id, so an open confirmation survives recreation and resets
            // for a different room.
            var confirmSubmit by rememberSaveable(room.id) { mutableStateOf(false) }
            // One action object feeds both the question's side slot and the bottom bar. Once
            // remaining reaches 0, finishing and answering are both turned off.
            val submit =
                AttemptSideAction(
                    label = txt.finishAttempt,
                    enabled = enabled && remaining > 0,
                    onClick = remember(confirmSubmit) { { confirmSubmit = true } },
                )
            if (question == null) {
                Text(
                    progress,
                    style = MaterialTheme.typography.titleMedium,
                    color = ink,
                    modifier = Modifier.padding(horizontal = edge, vertical = 12.dp),
                )
            } else {
                AssessmentQuestion(
                    question = question,
                    active = true,
                    enabled = enabled && remaining > 0,
                    total = total,
                    translations = model.questionLanguages,
                    languagePreferenceKey = room.id,
                    progress = progress,
                    sideAction = submit,
                    onAnswer = remember(scope, session, question) {
                        { selected ->
                            scope.launch { session.submitAnswer(question, selected) }
                            // The explicit Unit makes the lambda return Unit instead of the Job
                            // from launch.
                            Unit
                        }
                    },
                )
            }
            // The bottom finish bar appears only when there is no question or the question has a
            // choice. Otherwise, finishing is reached through the question's side action.
            if (question == null || question.choice != null) {
                QuietBar(
                    label = submit.label,
                    onClick = submit.onClick,
                    enabled = submit.enabled,
                )
            }
            // The sheet's confirm button is always enabled, even after the countdown hits 0.
            if (confirmSubmit) {
                ResultsConfirmSheet(
                    title = txt.submitTitle,
                    body = txt.submitBody,
                    backLabel = txt.keepWorking,
                    confirmLabel = txt.submitAttempt,
                    confirmEnabled = true,
                    onBack = { confirmSubmit = false },
                    onConfirm = remember(confirmSubmit, scope, session) {
                        {
                            // The flag is cleared before the launch, so the sheet closes right
                            // away instead of waiting for the submission.
                            confirmSubmit = false
                            scope.launch { session.submitAttempt() }
                        }
                    },
                )
            }
        }
        else ->
            StagePanel(
                title = if (phase == "expired") txt.timeUp else txt.attemptSubmitted,
                detail = txt.answeredSoFar(data.getInt("answered"), data.getInt("total")),
            )
    }
}

/**
 * Body text uses ink by default, and the loading message passes muted instead.
 */
@Composable
private fun AttemptParagraph(
    text: String,
    color: Color = ink,
) {
    Text(
        text,
        modifier = Modifier.padding(horizontal = MobileTheme.inset, vertical = 8.dp),
        color = color,
        lineHeight = 25.sp,
        style = MaterialTheme.typography.bodyLarge,
    )
}

@Composable
private fun AttemptNote(text: String) {
    // The row has a check icon beside muted text on a rounded fill, and is used for the waiting
    // confirmation.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = MobileTheme.inset, vertical = 8.dp)
            .background(fill, controlShape)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MobileIcon(Icons.Rounded.CheckCircle, null, Modifier.size(20.dp), sage)
        Text(
            text,
            Modifier.padding(start = 12.dp),
            color = muted,
            lineHeight = 21.sp,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
private fun AttemptReceipt(answer: String) {
    // The layout matches AttemptNote and shows the already formatted last-answer text.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = MobileTheme.inset, vertical = 8.dp)
            .background(fill, controlShape)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MobileIcon(Icons.Rounded.CheckCircle, null, Modifier.size(20.dp), sage)
        Text(
            answer,
            Modifier.padding(start = 12.dp),
            color = muted,
            lineHeight = 21.sp,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
