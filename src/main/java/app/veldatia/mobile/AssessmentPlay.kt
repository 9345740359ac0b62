/*
 * Renders one timed assessment question and the helpers around it. Server timestamps are shown in
 * local time, and I/O failures are turned into messages. An AssessmentSession is kept collecting
 * while the screen is started. countdown turns a state snapshot's deadline into whole seconds.
 * AssessmentQuestion draws one question through AssessmentQuestionContent and reports the chosen
 * option index through its answer callback.
 *
 * Renders the body of one assessment question: a header panel, one row per answer option, a
 * confirm bar while the question is still open, then the saved answer, the correct answer and any
 * explanation. The pending pick lives in the caller's MutableIntState, which the option rows write
 * and the confirm action reads. Once question.choice is set, that saved index overrides the
 * pending pick and locks every option.
 *
 * Renders a standalone assessment attempt in a full-width column, with private helpers that show
 * receipt, note and paragraph messages in the shared spacing, shapes and colors. StandalonePlay
 * gets its session from rememberAssessment, then passes model, room and session to
 * StandaloneAttempt.
 *
 * Renders a contestant's view of a self-paced assessment in a live room, driven by the JSON
 * snapshot in session.data. StandaloneAttempt reads the "phase" string and shows one of several
 * screens: a closed or cancelled banner, a host summary, a waiting note, a start button, the
 * active question with a finish confirmation, or a final stage panel. Button actions run on a
 * coroutine scope tied to the composition and call suspend methods on the session. The three
 * smaller composables are layout pieces that share the same inset and text styles.
 *
 * Shows a button-like row that starts a rehearsal of a quiz draft and, when rehearsal text is
 * present, a dialog showing it. RehearsalLauncher keeps two saved states, the dialog text and an
 * attempt id, and passes both holders into launchRehearsal through model.perform. The dialog
 * appears only while the text is non-empty, and dismissing it resets both states.
 *
 * Renders a collapsible section that lets the user join a private rehearsal by invitation code or
 * open one they already have. A header row toggles the section, and while it is open an effect
 * loads the user's rehearsals from the "me/rehearsals" endpoint into a JSON array that drives the
 * list below. Both the join button, once joinRehearsal succeeds, and a tap on a list row route
 * through one shared string, dialogCode, holding either the joined code or the row's id. Whenever
 * that string is non-empty a RehearsalDialog is shown, and dismissing it resets the string to
 * empty.
 *
 * Draws a full-screen rehearsal from the live session handle opened at "rehearsals/<code>",
 * rebuilding the whole screen from the session JSON on every recomposition. Until that JSON
 * arrives, only an opening message shows. After that, the "host" flag splits the screen into host
 * controls or a participant answering view. The "phase" value (lobby, open, locked, revealed or
 * finished) picks which banners, questions, buttons and results appear. Every user action goes
 * through launchRehearsalAnswer, launchRehearsalCue or launchRehearsalAction with the same
 * coroutine scope and session handle, so the screen changes only when the session data changes.
 *
 * Starts rehearsal steps as coroutines, draws one reviewed question, and writes new values into
 * Compose state holders. Each launcher hands its arguments to a run function inside the caller's
 * scope and returns at once. Steps started one after another may therefore run at the same time,
 * unless the run functions order themselves. The setters write straight into state, so any
 * composable reading that state recomposes with the new value.
 */
package app.veldatia.mobile

import android.os.SystemClock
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
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import java.io.IOException
import java.time.Duration
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private val txt: AssessmentPlayText
    get() = assessmentPlayText

/**
 * A getter rather than a stored value, so every format call builds a formatter from the current
 * default format locale.
 */
private val assessmentTimeFormat: DateTimeFormatter
    get() = zonedTimeFormat(
        "d MMM · HH:mm:ss z",
        textLocale(Locale.getDefault(Locale.Category.FORMAT))
    )

private fun localTimestamp(value: String): String {
    return assessmentTimeFormat.format(serverInstant(value))
}

/**
 * An ApiFailure shows its own message, or requestFailed when that message is null. Any other
 * IOException shows the reconnecting text.
 */
internal fun failureText(exception: IOException): String =
    if (exception is ApiFailure) exception.message ?: txt.requestFailed else txt.reconnecting

@Composable
private fun rememberAssessment(model: DirectoryModel, id: String): AssessmentSession {
    // A new session is built only when the id or the signed-in email changes. Other recompositions
    // reuse the same instance.
    val actor = remember(id, model.account?.email) { AssessmentSession(model, id) }
    val owner = LocalLifecycleOwner.current.lifecycle
    // collect runs only while the lifecycle is at least STARTED. It is cancelled on stop and
    // restarted on start. A new actor or owner restarts the whole effect.
    LaunchedEffect(actor, owner) {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) { actor.pollAssessment() }
    }
    return actor
}

@Composable
private fun countdown(state: JSONObject): Long {
    val deadline = state.optString("deadline")
    // This is captured once per state snapshot from the monotonic elapsed clock, so wall-clock
    // changes on the device cannot shift the countdown.
    val clock = remember(state) { SystemClock.elapsedRealtime() }
    // Measured from the server's own time to the deadline, so device clock offset cancels out. For
    // example, a serverTime of 12:00:00 and a deadline of 12:00:30 give 30000. A blank deadline
    // gives 0, and the loop below never runs.
    val initial = remember(state) {
        if (deadline.isBlank()) 0L else Duration.between(
            serverInstant(state.getString("serverTime")),
            serverInstant(deadline)
        ).toMillis()
    }
    var remaining by remember(state) { mutableLongStateOf(initial) }
    LaunchedEffect(state) {
        while (remaining > 0) {
            delay(150)
            // The value is recomputed from total elapsed time rather than decremented, so delay
            // jitter never accumulates. For example, 30000 initial with 29500 elapsed leaves 500,
            // which shows as 1 second. The loop stops once the value reaches 0 or below.
            remaining = initial - (SystemClock.elapsedRealtime() - clock)
        }
    }
    // Whole seconds left, rounded up.
    return (remaining.coerceAtLeast(0) + 999) / 1000
}

@Composable
private fun AssessmentQuestion(
    question: LiveQuestion,
    interactive: Boolean,
    running: Boolean,
    total: Int,
    languages: QuestionLanguages,
    id: String,
    timer: String? = null,
    progress: String? = null,
    owner: AttemptSideAction? = null,
    answer: (Int) -> Unit,
) {
    // -1 means nothing is selected. Keying on the question number resets the selection for each
    // new question, and the saveable state survives configuration changes.
    val choice = rememberSaveable(question.number) { mutableIntStateOf(-1) }
    // The display language depends on the id, the question number, and whether the question has
    // two versions. It drives both the text and the typography below.
    val language = languages.of(id, question.number, question.twoVersions)
    val words = question.words(language)
    TypeFor(language) {
        // Options can be picked only while running, and answer never receives -1.
        AssessmentQuestionContent(
            question, words, total, timer, progress, language, languages, id,
            interactive, owner, answer, choice, running,
        )
    }
}

/** Body of one assessment question: the prompt, the answer options, the
 *  confirm action and the texts shown once an answer is saved or judged. */
@Composable
private fun AssessmentQuestionContent(
    question: LiveQuestion,
    words: QuestionWords,
    total: Int,
    topLabel: String?,
    bottomLabel: String?,
    language: Language,
    languages: QuestionLanguages,
    languageKey: String,
    interactive: Boolean,
    action: AttemptSideAction?,
    onSubmit: (Int) -> Unit,
    state: MutableIntState,
    answerable: Boolean,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Progress divides by total raised to at least 1, so a total of zero cannot divide by
        // zero; question 3 of 10 gives 0.3. The language switch is offered only for questions with
        // two versions.
        QuestionPanel(
            title = txt.question(question.number),
            prompt = words.prompt,
            progress = question.number.toFloat() / total.coerceAtLeast(1),
            topLabel = topLabel,
            bottomLabel = bottomLabel,
            language = if (question.twoVersions) language else null,
            onLanguageSelected = remember(languages, languageKey, question) {
                { languages.switch(languageKey, question.number) }
            },
        )
        // A row is highlighted for the saved choice if there is one, otherwise for the pending
        // index. Rows can be tapped only while the screen is interactive, answering is allowed and
        // nothing is saved yet.
        words.options.forEachIndexed { index, option ->
            AnswerOption(
                index = index,
                text = option,
                selected = (question.choice ?: state.intValue) == index,
                enabled = interactive && answerable && question.choice == null,
                interactive,
                onSelect = remember(state, index) { { state.intValue = index } },
            )
        }
        // The confirm control appears only until an answer is saved. It reads state.intValue when
        // clicked, so it submits the latest pick.
        if (interactive && question.choice == null) {
            Spacer(Modifier.height(16.dp))
            if (action != null) {
                // With a side action, confirm shares a split bar with it. Either way confirm stays
                // disabled while the pending index is negative, meaning nothing is picked.
                ResultsSplitBar(
                    resultsLabel = action.label,
                    onResults = action.onClick,
                    resultsEnabled = action.enabled,
                    actionLabel = txt.confirmAnswer,
                    onAction = remember(onSubmit, state) { { onSubmit(state.intValue) } },
                    actionEnabled = answerable && state.intValue >= 0,
                )
            } else {
                ActionBar(
                    label = txt.confirmAnswer,
                    onClick = remember(onSubmit, state) { { onSubmit(state.intValue) } },
                    enabled = answerable && state.intValue >= 0,
                )
            }
        }
        // Receipt for the answer that was saved.
        question.choice?.let { chosen ->
            AttemptReceipt(txt.answerSaved(words.options[chosen]))
        }
        // The correct answer is shown by option text, looked up by index, once the question has
        // been judged.
        question.correct?.let { correct ->
            Text(
                text = txt.correctAnswer(words.options[correct]),
                modifier = Modifier.padding(start = edge, top = 14.dp, end = edge, bottom = 0.dp),
                color = success,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        // A blank or whitespace-only explanation is skipped entirely.
        if (words.explanation.isNotBlank()) {
            Text(
                text = words.explanation,
                modifier = Modifier.padding(start = edge, top = 8.dp, end = edge, bottom = 4.dp),
                color = ink,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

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
    val remaining = countdown(data)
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
                    { scope.launch { startStandaloneAttempt(session) } }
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
                    interactive = true,
                    running = enabled && remaining > 0,
                    total = total,
                    languages = model.questionLanguages,
                    id = room.id,
                    progress = progress,
                    owner = submit,
                    answer = remember(scope, session, question) {
                        { selected ->
                            scope.launch { submitStandaloneAnswer(session, question, selected) }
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
                            scope.launch { finishStandaloneAttempt(session) }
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
    val rehearsalId = rememberSaveable(if (!editing) draft.id else "preview") {
        mutableStateOf("")
    }
    val requestKey = rememberSaveable(if (!editing) draft.id else "preview") {
        mutableStateOf(
            UUID.randomUUID().toString()
        )
    }
    val text = txt
    val stem = if (editing) text.rehearsePrivately else text.rehearse(draft.shownTitle)
    // The state holders are passed, not their values, so launchRehearsal sees the current text and id
    // when it runs. The lambda is rebuilt whenever any key changes.
    val activate = remember(
        model,
        editing,
        draft,
        requestKey,
        rehearsalId
    ) {
        {
            model.perform {
                launchRehearsal(
                    editing,
                    model,
                    draft,
                    requestKey,
                    rehearsalId
                )
            }
        }
    }
    // The row is disabled while model.busy is true.
    RehearsalRow(stem, activate, !model.busy)
    if (rehearsalId.value.isNotEmpty()) {
        val rehearsal = rehearsalId.value
        // Closing the dialog clears it and starts a fresh attempt id.
        val onDismiss = remember(rehearsalId, requestKey) {
            {
                rehearsalId.value = ""
                // A new random id means the next run never reuses the dismissed attempt's id.
                requestKey.value = UUID.randomUUID().toString()
            }
        }
        RehearsalDialog(model, rehearsal, onDismiss, "rehearsals/$rehearsal")
    }
}

/** Collapsed by default. */
@Composable
fun RehearsalJoin(model: DirectoryModel) {
    // Collapsed by default; a single title row toggles a forward glyph that
    // rotates 90° when open.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // The typed invitation code and the dialog key survive recreation through rememberSaveable,
    // while the fetched list and its error live only in remember.
    val codeState = rememberSaveable { mutableStateOf("") }
    var code by codeState
    val opened = rememberSaveable { mutableStateOf("") }
    var dialogCode by opened
    var joinError: String? by remember { mutableStateOf(null) }
    var items by remember { mutableStateOf(JSONArray()) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Taps on the header are disabled while model.busy is true, and the title and glyph switch
        // to the muted colour to match.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(
                role = Role.Button,
                enabled = !model.busy,
                onClick = { expanded = !expanded },
            ).heightIn(min = 52.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(
                txt.privateRehearsals,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                color = if (model.busy) muted else ink,
            )
            JournalIcon(
                JournalGlyph.Forward,
                color = if (model.busy) muted else ink,
                modifier = Modifier.size(20.dp)
                    .rotate(if (expanded) 90f else 0f),
            )
        }
        if (expanded) {
            // Keyed on expanded and dialogCode, so the list loads on opening and reloads each
            // time the dialog opens or closes and the key string changes.
            LaunchedEffect(expanded, dialogCode) {
                try {
                    // A successful load replaces the whole array and clears any earlier failure
                    // message.
                    items = JSONArray(model.catalog.api("GET", "me/rehearsals"))
                    joinError = null
                } catch (e: IOException) {
                    // A failure or a malformed reply is turned into a visible message, and the
                    // previous list stays on screen beneath it.
                    joinError = failureText(e)
                } catch (e: JSONException) {
                    joinError = txt.requestFailed
                }
            }
            joinError?.let {
                Text(it, color = dangerDeep, style = MaterialTheme.typography.bodyMedium)
            }

            AuthoringField(txt.invitationCode, code, { code = it })
            // is a valid GUID matcher
            val valid = !model.busy && code.trim().matches(Regex(
                "[a-fA-F0-9]{8}(-[a-fA-F0-9]{4}){3}-[a-fA-F0-9]{12}"))
            // The join button stays disabled until the trimmed code is shaped like 8-4-4-4-12 hex
            // groups, for example "0a1b2c3d-0000-1111-2222-33334444aaaa".
            ActionBar(txt.joinRehearsal, { model.perform {
                joinRehearsal(model, codeState, opened) } },
                enabled = valid)
            // The divider above the list appears only when at least one rehearsal was loaded.
            if (items.length() > 0) {
                Rule()
            }
            Column(verticalArrangement = Arrangement.Top) {
                for (i in 0 until items.length()) {
                    val item = items.getJSONObject(i)
                    val enName = item.getString("title")
                    // The English title is always read, and the optional "titleHi" value is passed
                    // to inLanguage alongside it.
                    val title = inLanguage(enName, item.optionalText("titleHi"))
                    val label = txt.rehearsalAndPhase(title, item.getString("phase"))
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(
                            role = Role.Button,
                            onClick = { dialogCode = item.getString("id") }).heightIn(
                            min = 60.dp
                        ).padding(vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            // With title "Mock A" and label "Mock A · Phase 2", phaseOnly becomes
                            // "Phase 2". If the label lacks that exact prefix, it comes back
                            // unchanged and the two strings compare equal.
                            val phaseOnly = label.removePrefix("$title · ")

                            // A label starting with the title is shown as title and phase on two lines.
                            if (phaseOnly != label) {
                                Text(title, color = ink, style = MaterialTheme.typography.titleMedium)
                                Text(phaseOnly, fontWeight = FontWeight.SemiBold,
                                    color = muted, style = MaterialTheme.typography.bodySmall)
                            } else {
                                Text(label, color = ink, style = MaterialTheme.typography.titleMedium)
                            }
                        }
                        JournalIcon(JournalGlyph.Forward, color = ink, modifier = Modifier.size(20.dp))
                    }
                    Rule()
                }
            }
        }
    }


    // The dialog sits outside the collapsible column, so it stays open even when the section is
    // collapsed.
    if (dialogCode.isNotEmpty()) {
        RehearsalDialog(model, dialogCode, { dialogCode = "" }, "rehearsals/$dialogCode")
    }
}

// Composable content of the rehearsal dialog: the back bar, the rehearsal heading
// and code, the host or participant controls, the question area and the results.
@Composable
private fun RehearsalDialog(
    model: DirectoryModel,
    code: String,
    onDismiss: () -> Unit,
    collectionPath: String,
) {
    val ui = txt
    // The rehearsal path is the fixed rehearsals prefix followed by the invitation code, so each
    // code reads its own session.
    val session = rememberAssessment(model, "rehearsals/$code")
    val scope = rememberCoroutineScope()

    // The rehearsal shows in its own full-screen dialog window, over whichever screen opened it.
    // The column is capped at 720dp and centred by the Box, so wide screens keep a readable line
    // length, and the whole column scrolls as one.
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
    Box(Modifier.fillMaxSize().background(paper), contentAlignment = Alignment.TopCenter) {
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
                        inLanguage(sess.getString("title"), sess.optionalText("titleHi")),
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
                    // Only participants in the open phase can answer. running also needs a live
                    // connection and time left, so at a clock of 0 the choices stay visible but
                    // cannot be sent.
                    AssessmentQuestion(
                        question = current,
                        interactive = !host && phase == "open",
                        running = live && clock > 0,
                        total = sess.getInt("total"),
                        languages = model.questionLanguages,
                        id = collectionPath,
                        timer = countdownText,
                        progress = if (phase == "locked") ui.answersLocked else null,
                        answer = remember(scope, session, current) {
                            { choice: Int ->
                                launchRehearsalAnswer(scope, session, current, choice)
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
                SegmentBand(sess.optionalText("nextSegment"))

                // Host planning and phase controls disappear once the rehearsal is finished.
                // Jumping is offered only in lobby or revealed.
                if (host && phase != "finished") {
                    sess.optJSONObject("next")?.let { next ->
                        HostPlan(
                            model.catalog,
                            sess.getString("instituteId"),
                            sess.getInt("round"),
                            HostPreview.from(next),
                            sess.optionalText("nextSegment"),
                            betweenQuestions = phase == "lobby" || phase == "revealed",
                            enabled = live,
                            send = remember(scope, session, sess) {
                                { cue: HostCue -> launchRehearsalCue(scope, session, sess, cue) }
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
                            { launchRehearsalAction(scope, session, action, sess) }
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
                        // with the host flag passed on to questionCard.
                        TypeFor(lang) {
                            questionCard(words, host, q, lang, model, path)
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
}

/** Each rehearsal step runs in the dialog's coroutine scope. */
private fun launchRehearsalAnswer(scope: CoroutineScope, session: AssessmentSession, question: LiveQuestion, index: Int) {
    // The Job from launch is dropped, so this step can only be cancelled by cancelling the whole
    // scope.
    scope.launch { submitRehearsalAnswer(session, question, index) }
}

private fun launchRehearsalCue(scope: CoroutineScope, session: AssessmentSession, json: JSONObject, cue: HostCue) {
    scope.launch { sendRehearsalCue(session, cue, json) }
}

private fun launchRehearsalAction(scope: CoroutineScope, session: AssessmentSession, text: String, json: JSONObject) {
    scope.launch { sendRehearsalAction(session, text, json) }
}

/** One question followed by the learner's answer and the right one. */
@Composable
private fun questionCard(words: QuestionWords, hideYourAnswer: Boolean, question: LiveQuestion, language: Language, model: DirectoryModel, languageKey: String) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f gives the caption all the width left over, which keeps the language switch
            // pinned to the row's end.
            ResultsCaps(txt.question(question.number), muted, Modifier.weight(1f))
            if (question.twoVersions) {
                // Lets the learner switch this question to its other language.
                QuestionLanguageSwitch(language) { model.questionLanguages.switch(languageKey, question.number) }
            }
        }
        Text(words.prompt, color = ink, style = MaterialTheme.typography.titleSmall)
        if (!hideYourAnswer) {
            // The choice is an index into words.options, so a choice of 2 shows the third option.
            // A null choice falls back to the no-answer text.
            val answer = question.choice?.let { txt.yourAnswer(words.options[it]) }
                ?: txt.noAnswerRecorded
            Text(answer, color = muted, style = MaterialTheme.typography.bodyMedium)
        }
        // Shown whenever the right answer is known.
        question.correct?.let {
            // The correct value is also an option index. It is drawn semi-bold in the success
            // colour so it stands apart from the muted answer above it.
            Text(
                txt.correctAnswer(words.options[it]),
                color = success,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
    // Rule comes after the Column, outside its padding, so it divides this card from the next one.
    Rule()
}

private fun setCountdownValue(state: MutableLongState, value: Long) {
    // Writing longValue stores the number without boxing it as a Long object.
    state.longValue = value
}

private fun setAssessmentIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setLauncherText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setLauncherInput(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setJoinText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setJoinCode(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setJoinArray(state: MutableState<JSONArray>, value: JSONArray) {
    // Readers only notice an assignment, so a change shows up only when a new array is passed.
    // Changing the stored array in place goes unseen.
    state.value = value
}

private fun setJoinName(state: MutableState<String>, value: String) {
    state.value = value
}
