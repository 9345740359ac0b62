/*
 * The live room of one quiz edition, the Live page, for players and for the host. While it shows,
 * an effect keyed on the room id and the model's reconnect count keeps the room in sync through
 * watchLiveRoom. The room is drawn by phase: enrolment for a visitor, the lobby and its countdown,
 * an open question with its timer and the player's answer, the locked and revealed round, and the
 * finished review. The host gets the console actions and the plan of the next question. A
 * standalone edition shows its attempt instead. The page's main action sits below the scrolling
 * body.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

private val txt: LiveScreenText
    get() = liveScreenText

@Composable
fun LiveScreen(model: DirectoryModel) {
    val id = model.liveId ?: return
    // The watcher restarts for another room and whenever syncLive asks for a reconnect.
    LaunchedEffect(id, model.reconnectAttempt) { watchLiveRoom(model, id) }
    val room = model.room
    // Actions need the room's connection and no request in flight.
    val ready = model.liveAvailable && !model.busy
    // The player's tap waiting for submit and whether the round's deadline passed, per round.
    val round = room?.question?.number
    val tapped = rememberSaveable(id, round) { mutableIntStateOf(-1) }
    val reached = remember(id, round) { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState())) {
            model.liveError?.let { NoticeBand(it) }
            when {
                room == null -> Text(
                    txt.openingQuiz,
                    Modifier.padding(horizontal = edge, vertical = 16.dp),
                    color = muted,
                    style = MaterialTheme.typography.bodyLarge,
                )
                !room.host && !room.enrolled -> Enrolment(room)
                room.terms.mode == "standalone" -> {
                    LiveHeading(model, room)
                    StandalonePlay(model, room)
                }
                room.phase == "lobby" -> {
                    // Seeded from the snapshot, then moved on each displayed second.
                    val remaining = remember(room.id) { mutableLongStateOf(room.remaining(room.startsAt)) }
                    LaunchedEffect(room.id, room.revision) { lobbyCountdown(room, remaining) }
                    LiveLobby(room, remaining.longValue, model.liveAvailable)
                    HostPlanFor(model, room, ready)
                }
                else -> {
                    LiveHeading(model, room)
                    when (room.phase) {
                        "open", "locked", "revealed" -> room.question?.let { LiveRound(model, room, it, tapped, reached) }
                        "finished" -> LiveReview(model, room)
                    }
                    HostPlanFor(model, room, ready)
                }
            }
            if (room != null) RoomResults(model, room)
        }
        if (room != null) LiveAction(model, room, ready, tapped, reached.value)
    }
}

/** The title block: the eyebrow, the title and institute, and the room's state line. */
@Composable
private fun LiveHeading(model: DirectoryModel, room: LiveRoom) {
    Column(
        Modifier.fillMaxWidth().padding(start = edge, top = 14.dp, end = edge, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        PlayEyebrow(
            when {
                room.terms.mode == "standalone" -> txt.standaloneAssessment
                room.host -> txt.hostConsole
                else -> txt.livePlayAlong
            },
            blue,
        )
        Text(room.shownTitle, Modifier.semantics { heading() }, color = ink, style = MaterialTheme.typography.headlineSmall)
        if (room.instituteName.isNotBlank()) Text(room.instituteName, color = muted, style = MaterialTheme.typography.bodyMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The dot is green while the room is connected; "Live" shows only during a round.
            StatusDot(if (model.liveAvailable) success else amber)
            Text(
                listOfNotNull(
                    txt.live.takeIf { room.phase in setOf("open", "locked", "revealed") },
                    when {
                        room.host -> txt.enrolled(room.entryCount)
                        // The finished review shows the score in its own panel, and a standalone
                        // room's score comes only with its results.
                        room.phase != "finished" && room.terms.mode != "standalone" -> txt.yourScore(room.score, room.total)
                        else -> null
                    },
                ).joinToString(" · "),
                color = muted,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
    Rule()
}

/** A visitor's view: the quiz, its terms and the guidance before enrolling. */
@Composable
private fun Enrolment(room: LiveRoom) {
    Column(
        Modifier.fillMaxWidth().padding(start = edge, top = 14.dp, end = edge, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        PlayEyebrow(if (room.terms.mode == "standalone") txt.standaloneAssessment else txt.livePlayAlong, blue)
        Text(room.shownTitle, Modifier.semantics { heading() }, color = ink, style = MaterialTheme.typography.headlineSmall)
        if (room.instituteName.isNotBlank()) Text(room.instituteName, color = muted, style = MaterialTheme.typography.bodyMedium)
        Text(txt.entryAndQuestions(room.terms.feeLabel, room.total), color = ink, style = MaterialTheme.typography.bodyLarge)
        Text(txt.starts(quizTimeFormat().format(room.startsAt)), color = muted, style = MaterialTheme.typography.bodyMedium)
    }
    Rule()
    TermsDetails(room.terms, room.startsAt)
    Text(
        if (room.terms.mode == "standalone") txt.confirmedInMyQuizzes else txt.enrollGuidance,
        Modifier.padding(horizontal = edge, vertical = 14.dp),
        color = muted,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** The host's plan of the next question, while the quiz is not finished. */
@Composable
private fun HostPlanFor(model: DirectoryModel, room: LiveRoom, ready: Boolean) {
    val next = room.next
    if (!room.host || room.phase == "finished" || next == null) return
    SegmentBand(room.nextSegment)
    HostPlan(
        model.catalog,
        room.instituteId,
        room.round,
        next,
        room.nextSegment,
        betweenQuestions = room.phase == "lobby" || room.phase == "revealed",
        enabled = ready,
        send = model::sendCue,
    )
}

/**
 * One round: the question with its timer, the options as the phase allows, and what the player or
 * the host reads next. A tap is held here until submitted; the pending answer shows until the
 * server confirms it.
 */
@Composable
private fun LiveRound(
    model: DirectoryModel,
    room: LiveRoom,
    question: LiveQuestion,
    tapped: MutableIntState,
    reached: MutableState<Boolean>,
) {
    val language = model.questionLanguages.of(room.id, question.number, question.twoVersions)
    val words = question.words(language)
    val deadline = room.deadline
    val seconds = remember(room.round) { mutableLongStateOf(deadline?.let { room.remaining(it) } ?: 0L) }
    if (deadline != null && room.phase == "open") {
        LaunchedEffect(room.round, room.phase, deadline) { deadlineCountdown(room, deadline, reached) }
        LaunchedEffect(room.round, room.phase, deadline) { roundCountdown(room, deadline, model, seconds) }
    }
    val open = room.phase == "open" && !reached.value
    val left = (seconds.longValue.coerceAtLeast(0) + 999) / 1000
    val pending = model.pendingAnswer(room.id, question.number)
    val chosen = question.choice ?: pending
    val outcome = question.releasedOutcome()
    val phaseLabel = when (room.phase) {
        "open" -> txt.answersOpen
        "locked" -> txt.answersLocked
        else -> txt.answerRevealed
    }
    SegmentBand(question.segment, question.number - question.segmentFrom + 1)
    Column(Modifier.semantics {
        // Screen readers hear the round as one announcement when it changes.
        contentDescription = txt.roundAnnouncement(txt.question(question.number), words.prompt, phaseLabel)
        liveRegion = LiveRegionMode.Polite
    }) {
        TypeFor(language) {
            QuestionPanel(
                title = txt.questionOf(question.number, room.total),
                prompt = words.prompt,
                progress = question.number.toFloat() / room.total.coerceAtLeast(1),
                topLabel = if (open) "${txt.timeLeft} $left${txt.secondsUnit}" else null,
                bottomLabel = phaseLabel,
                language = if (question.twoVersions) language else null,
                onLanguageSelected = { model.questionLanguages.switch(room.id, question.number) },
            )
        }
    }
    if (open) {
        Text(
            txt.secondsRemaining(left),
            Modifier.padding(horizontal = edge).semantics { liveRegion = LiveRegionMode.Polite },
            color = muted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    TypeFor(language) {
        words.options.forEachIndexed { index, option ->
            val count = question.optionCounts?.getOrNull(index)
            val revealed = room.phase == "revealed" && question.correct != null
            val mark = when {
                revealed && index == question.correct -> OptionMark.Correct
                revealed && index == chosen -> OptionMark.Wrong
                revealed -> OptionMark.Dim
                index == (chosen ?: tapped.intValue) -> OptionMark.Chosen
                else -> OptionMark.Plain
            }
            AnswerOption(
                index = index,
                text = option,
                selected = index == (chosen ?: tapped.intValue),
                enabled = open && chosen == null,
                interactive = !room.host && room.enrolled,
                onSelect = { tapped.intValue = index },
                mark = mark,
                tag = listOfNotNull(
                    txt.correctTag.takeIf { revealed && index == question.correct },
                    txt.yourAnswerTag(('A' + index).toString()).takeIf { index == chosen && revealed },
                    count?.let { txt.responseCount(it) },
                ).joinToString(" · ").ifEmpty { null },
            )
        }
    }
    // The host's console figures: the question and, while it is open, the time left.
    if (room.host && room.phase != "revealed") {
        NightFigures(
            listOfNotNull(
                txt.questionWord to "${question.number} / ${room.total}",
                (txt.timeLeft to "$left${txt.secondsUnit}").takeIf { open },
            ),
            keys = 1,
        )
    }
    Column(
        Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val note: @Composable (String) -> Unit = { Text(it, color = muted, style = MaterialTheme.typography.bodyMedium) }
        if (room.host) {
            if (room.phase != "revealed") {
                note("${txt.answered(room.answerCount, room.entryCount)} · ${txt.unanswered(room.entryCount - room.answerCount)}")
            }
            note(
                when {
                    room.phase == "open" && !reached.value -> txt.hostWhileOpen
                    room.phase == "open" -> txt.checkingRound
                    room.phase == "locked" -> txt.hostAfterLock
                    room.round < room.total -> txt.hostAfterReveal(room.round + 1)
                    else -> txt.hostAfterFinalReveal
                },
            )
        } else if (room.phase == "revealed" && outcome != null) {
            Text(
                when (outcome) {
                    RoundOutcome.Correct -> txt.rightHeadline
                    RoundOutcome.Incorrect -> txt.wrongHeadline
                    RoundOutcome.Missed -> txt.missedHeadline
                },
                Modifier.semantics { heading() },
                color = if (outcome == RoundOutcome.Correct) success else ink,
                style = MaterialTheme.typography.headlineSmall,
            )
            note(chosen?.let { txt.yourAnswer(words.options[it]) } ?: txt.noAnswerRecorded)
            note(if (room.round < room.total) txt.nextOnCue(room.round + 1) else txt.resultsAfterFinish)
        } else {
            when {
                question.choice != null -> {
                    AnswerReceipt(txt.answerSaved(words.options[question.choice]))
                    note(if (room.phase == "open") txt.shownAfterLock else txt.hostRevealsNext)
                }
                pending != null -> note(txt.waitingForConfirmation)
                open -> note(txt.firstAnswerFinal)
                else -> note(txt.countsAsMissed)
            }
        }
        if (room.phase == "revealed") {
            question.correct?.let { correct ->
                Text(txt.correctAnswer(words.options[correct]), color = success, style = MaterialTheme.typography.titleMedium)
            }
            question.optionCounts?.let { counts ->
                val answers = counts.sum()
                val right = question.correct?.let { counts.getOrNull(it) } ?: 0
                note(txt.roundTotals(right, answers - right, (room.entryCount - answers).coerceAtLeast(0)))
            }
            if (words.explanation.isNotBlank()) {
                Text(txt.why, color = ink, style = MaterialTheme.typography.titleSmall)
                Text(words.explanation, color = ink, style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
}

/** A confirmed answer, with a success dot. */
@Composable
private fun AnswerReceipt(text: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        StatusDot(success)
        Text(text, color = success, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * The finished quiz: the player's score, figures and filtered review, segment scores, and every
 * question with its answers for both roles.
 */
@Composable
private fun LiveReview(model: DirectoryModel, room: LiveRoom) {
    StagePanel(txt.quizComplete, if (room.host) null else txt.yourScore(room.score, room.total))
    val performance = LivePerformance.from(room)
    val filter = rememberSaveable(room.id) { mutableStateOf<RoundOutcome?>(null) }
    val chosen = filter.value
    if (performance != null) {
        PerformanceFigures(performance)
        PerformanceFilters(performance, chosen) { filter.value = it }
    }
    if (!room.host) SegmentResults(room.review)
    room.review.filter { chosen == null || it.releasedOutcome() == chosen }.forEach { question ->
        val key = "${room.id}/review"
        val language = model.questionLanguages.of(key, question.number, question.twoVersions)
        val words = question.words(language)
        TypeFor(language) {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Kicker(txt.question(question.number), Modifier.weight(1f), muted)
                    if (question.twoVersions) {
                        QuestionLanguageSwitch(language) { model.questionLanguages.switch(key, question.number) }
                    }
                }
                Text(words.prompt, color = ink, style = MaterialTheme.typography.titleSmall)
                if (!room.host) {
                    Text(
                        question.choice?.let { txt.yourAnswer(words.options[it]) } ?: txt.noAnswerRecorded,
                        color = muted,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                question.correct?.let {
                    Text(txt.correctAnswer(words.options[it]), color = success, style = MaterialTheme.typography.bodyMedium)
                }
                if (words.explanation.isNotBlank()) {
                    Text("${txt.why} · ${words.explanation}", color = ink, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        Rule()
    }
}

/**
 * The page's main action below the body: follow or enroll for a visitor (unless enrolment is not
 * open), start, reveal, open the next question or finish for the host, and submit for a player
 * holding a tap in an open round.
 */
@Composable
private fun LiveAction(model: DirectoryModel, room: LiveRoom, ready: Boolean, tapped: MutableIntState, reached: Boolean) {
    if (!room.host && !room.enrolled) {
        // Enrolment windows are read on the server's clock.
        val notOpened = room.terms.opensAt?.let { room.remaining(it) > 0 } == true
        val closed = (room.terms.mode != "standalone" && room.phase != "lobby") ||
            room.terms.cutoff?.let { room.remaining(it) <= 0 } == true
        when {
            notOpened -> Text(txt.enrollmentNotOpened, Modifier.padding(edge), color = muted)
            closed -> Text(txt.enrollmentClosed, Modifier.padding(edge), color = muted)
            !room.following -> ActionBar(txt.followInstituteToEnroll, model::followForQuiz, enabled = !model.busy)
            else -> ActionBar(txt.acceptRulesAndEnroll, model::enroll, enabled = !model.busy)
        }
        return
    }
    if (room.terms.mode == "standalone") return
    if (room.host) {
        when (room.phase) {
            "lobby" -> ActionBar(txt.startQuiz, { model.hostAction("start") }, enabled = ready)
            "locked" -> ActionBar(txt.revealAnswer, { model.hostAction("reveal") }, enabled = ready)
            "revealed" ->
                if (room.round < room.total) {
                    ActionBar(txt.openQuestion(room.round + 1), { model.hostAction("open") }, enabled = ready)
                } else {
                    ActionBar(txt.finishQuiz, { model.hostAction("finish") }, enabled = ready)
                }
        }
        return
    }
    val question = room.question ?: return
    if (room.phase != "open" || reached || question.choice != null || model.pendingAnswer(room.id, question.number) != null) return
    ActionBar(
        txt.submitAnswer,
        { model.submitAnswer(question.number, tapped.intValue) },
        enabled = ready && tapped.intValue >= 0,
    )
}
