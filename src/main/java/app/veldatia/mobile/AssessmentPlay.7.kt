/*
 * Draws a full-screen rehearsal from the live session handle opened at "rehearsals/<code>",
 * rebuilding the whole screen from the session JSON on every recomposition. Until that JSON
 * arrives, only an opening message shows. After that, the "host" flag splits the screen into host
 * controls or a participant answering view. The "phase" value (lobby, open, locked, revealed or
 * finished) picks which banners, questions, buttons and results appear. Every user action goes
 * through selectQuestion, sendHostCue or advancePhase with the same coroutine scope and session
 * handle, so the screen changes only when the session data changes.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONArray

// Composable content of the rehearsal dialog: the back bar, the rehearsal heading
// and code, the host or participant controls, the question area and the results.
@Composable
private fun RehearsalDialog(
    model: DirectoryModel,
    code: String,
    onDismiss: () -> Unit,
    collectionPath: String,
) {
    val ui = getTxt()
    // The rehearsal path is the fixed rehearsals prefix followed by the invitation code, so each
    // code reads its own session.
    val session = rememberAssessment(model, "rehearsals/$code")
    val scope = rememberCoroutineScope()

    // The column is capped at 720dp and centred by the Box, so wide screens keep a readable line
    // length, and the whole column scrolls as one.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Column(
            Modifier
                .widthIn(max = 720.dp)
                .fillMaxSize()
                .systemBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The whole row is the back button, with the Button role calling onDismiss. The outer
            // padding sits outside the clickable area, while the inner horizontal padding and the
            // 48dp minimum height enlarge the touch target.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier
                    .padding(start = 8.dp, top = 4.dp)
                    .clickable(role = Role.Button, onClick = onDismiss)
                    .heightIn(min = 48.dp)
                    .padding(horizontal = 12.dp),
            ) {
                JournalIcon(JournalGlyph.Back, ink, Modifier.size(22.dp))
                Text(
                    ui.leaveRehearsal,
                    color = ink,
                    style = MaterialTheme.typography.labelLarge,
                )
            }

            // The session data is read once here, so every check below works from the same
            // snapshot.
            val sess = session.data
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(start = edge, top = 6.dp, end = edge, bottom = 18.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                ResultsCaps(ui.privateRehearsal, blue)
                // The title shows only once data has arrived, and inLanguage chooses between
                // "title" and the optional "titleHi".
                if (sess != null) {
                    Text(
                        inLanguage(sess.getString("title"), optionalText(sess, "titleHi")),
                        color = ink,
                        style = MaterialTheme.typography.headlineSmall,
                        modifier = Modifier.semantics { heading() },
                    )
                }
                Text(ui.rehearsalNote, color = muted, style = MaterialTheme.typography.bodyMedium)
            }
            // Errors show whether or not session data has loaded.
            session.error?.let { NoticeBand(it) }

            if (sess == null) {
                AttemptParagraph(ui.openingRehearsal, muted)
            } else {
                val host = sess.getBoolean("host")
                val phase = sess.getString("phase")
                // live is true only while connected with no request in flight, and it gates answer
                // submission and every host button.
                val live = session.connected && !session.busy
                // The host sees entry and answer counts between two rules, and participants never
                // see them.
                if (host) {
                    Rule()
                    Text(
                        ui.testCounts(sess.getInt("entries"), sess.getInt("answers")),
                        color = muted,
                        style = MaterialTheme.typography.labelLarge,
                        modifier = Modifier.padding(horizontal = edge, vertical = 12.dp),
                    )
                    Rule()
                }
                val clock = countdown(sess)
                // The countdown text appears only in the open phase, but clock is still used below
                // to block submission once it reaches zero.
                val countdownText = if (phase == "open") ui.secondsRemaining(clock) else null

                if (phase == "lobby") AttemptNote(ui.waitingForHost)

                // With no "question" object nothing is drawn. The band shows the position within
                // the segment, so question 7 in a segment starting at 5 shows 3.
                sess.optJSONObject("question")?.let { raw ->
                    val current = LiveQuestion.from(raw)
                    SegmentBand(
                        current.segment,
                        current.number - current.segmentFrom + 1,
                    )
                    // Only participants in the open phase can answer. canSubmit also needs a live
                    // connection and time left, so at a clock of 0 the choices stay visible but
                    // cannot be sent.
                    AssessmentQuestion(
                        question = current,
                        answerable = !host && phase == "open",
                        canSubmit = live && clock > 0,
                        total = sess.getInt("total"),
                        languageMap = model.questionLanguages,
                        collectionPath = collectionPath,
                        countdown = countdownText,
                        banner = if (phase == "locked") ui.answersLocked else null,
                        onSelect = remember(scope, session, current) {
                            { choice: Int ->
                                selectQuestion(scope, session, current, choice)
                            }
                        },
                    )
                }

                // The host panel shows the invitation code in a SelectionContainer so it can be
                // selected, followed by RehearsalCodeActions for the same code.
                if (host) {
                    Spacer(Modifier.height(16.dp))
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .background(fill)
                            .padding(start = edge, top = 14.dp, end = edge),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(ui.shareInvitationCode, color = ink, style = MaterialTheme.typography.bodyMedium)
                        SelectionContainer {
                            Text(
                                code,
                                color = ink,
                                fontFamily = FontFamily.Monospace,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        RehearsalCodeActions(code)
                    }
                }

                // The upcoming segment band is shown to hosts and participants alike, and
                // "nextSegment" may be absent.
                SegmentBand(optionalText(sess, "nextSegment"))

                // Host planning and phase controls disappear once the rehearsal is finished.
                // Jumping is offered only in lobby or revealed.
                if (host && phase != "finished") {
                    sess.optJSONObject("next")?.let { next ->
                        HostPlan(
                            model.catalog,
                            sess.getString("instituteId"),
                            sess.getInt("round"),
                            HostPreview.from(next),
                            optionalText(sess, "nextSegment"),
                            jumpReady = phase == "lobby" || phase == "revealed",
                            live = live,
                            onCue = remember(scope, session, sess) {
                                { cue: HostCue -> sendHostCue(scope, session, sess, cue) }
                            },
                        )
                    }
                    // Each phase maps to the step that follows it. After a reveal, the next step
                    // depends on whether this was the last round: round 3 of 10 gives "open" for
                    // the next question, and round 10 of 10 gives "finish".
                    val action = when (phase) {
                        "lobby" -> "open"
                        "open" -> "lock"
                        "locked" -> "reveal"
                        else ->
                            if (sess.getInt("round") == sess.getInt("total")) "finish" else "open"
                    }
                    // The else branch covers "finish", the only other value action can take.
                    val label = when (action) {
                        "open" -> ui.openTestQuestion
                        "lock" -> ui.lockTestAnswers
                        "reveal" -> ui.revealTestAnswer
                        else -> ui.finishRehearsal
                    }
                    // The button is disabled while busy or disconnected, so a second phase change
                    // cannot be sent before the first completes.
                    ActionBar(
                        label = label,
                        onClick = remember(scope, session, action, sess) {
                            { advancePhase(scope, session, action, sess) }
                        },
                        enabled = live,
                    )
                }

                // The finish panel gives participants their score out of the total, and the host
                // gets no score line.
                if (phase == "finished") {
                    StagePanel(
                        ui.rehearsalComplete,
                        if (host) null
                        else ui.testScore(sess.getInt("score"), sess.getInt("total")),
                    )
                    // A missing "review" array counts as empty, so no review rows are drawn.
                    val answers = sess.optJSONArray("review") ?: JSONArray()
                    val review = (0 until answers.length()).map { i ->
                        LiveQuestion.from(answers.getJSONObject(i))
                    }
                    // The per-segment summary is shown only to participants, but both roles get
                    // the question-by-question review below.
                    if (!host) SegmentResults(review)
                    // Review language choices are kept under their own path, separate from the one
                    // used for the live question.
                    val path = "$collectionPath/review"
                    review.forEach { q ->
                        SegmentBand(q.segment, q.number - q.segmentFrom + 1)
                        // The language is looked up per question number, and twoVersions is passed
                        // along so the lookup knows whether the question has both versions.
                        val lang = model.questionLanguages.of(
                            path, q.number, q.twoVersions,
                        )
                        val words = q.words(lang)
                        // Each review question is drawn inside TypeFor for its chosen language,
                        // with the host flag passed on to reviewQuestion.
                        TypeFor(lang) {
                            reviewQuestion(words, host, q, lang, model, path)
                        }
                    }
                }

                // The trailing spacer keeps the last content clear of the bottom edge when
                // scrolled fully down.
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}
