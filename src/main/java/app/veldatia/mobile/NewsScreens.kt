/*
 * The news screens of the Study tab that open from the home: the reader, which pages through a
 * ReadingRun and marks each card read as it shows; a card's quick check; the desk's answer to a
 * report; the report sheet; all news by today, this week and month; and the search over news,
 * deck cards and decks. Each reads its state from Study and hands every action back to it.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/** Screen text in the app's current language. */
private val txt: StudyScreensText get() = studyScreensText

/**
 * The reading: one card a page. The card on screen is marked read; the last page ends the reading.
 */
@Composable
internal fun NewsReader(study: Study) {
    // When Study has no run the reader draws nothing, so clearing study.run removes the whole
    // pager on the next recomposition.
    val run = study.run ?: return
    // a new reading starts a new pager at its own start
    key(run.cards) {
        // The page count is read from run.cards.size, so every page index the pager hands out is a
        // valid index into run.cards. For example, a run of 5 cards with start 2 opens on the
        // third card and allows pages 0 to 4.
        val pager = rememberPagerState(initialPage = run.start) { run.cards.size }
        // This is keyed on the pager, so the collector lives exactly as long as this pager.
        // snapshotFlow emits the starting page first and then only changes of currentPage, so
        // study.seen gets the opening card too, not only cards reached by swiping, and never twice
        // in a row for the same page.
        LaunchedEffect(pager) {
            snapshotFlow { pager.currentPage }.collect { study.seen(run.cards[it]) }
        }
        // Pages are keyed by card id, so the card ids within one run must be unique, as pager keys
        // must be.
        HorizontalPager(pager, Modifier.fillMaxSize(), key = { run.cards[it].id }) { page ->
            ReaderPage(study, run, page, pager)
        }
    }
}

/** One card of the reading, from its place in the run down to the way on. */
@Composable
private fun ReaderPage(study: Study, run: ReadingRun, page: Int, pager: PagerState) {
    // page comes from the pager and stays within run.cards, as set up above.
    val card = run.cards[page]
    // The language is chosen per card by Study. All of the card's text below comes from this one
    // words object, so a language switch redraws the whole page in the other version.
    val language = study.language(card)
    val words = card.words(language)
    // now and zone are read once per draw and passed to every newsWhen call, so all times on the
    // page are formatted against the same moment.
    val now = study.now
    val zone = study.zone
    // This scope is tied to this page's composition and runs the move to the next card.
    val scope = rememberCoroutineScope()
    // Each page composes its own scroll state, so how far one card is scrolled does not carry over
    // to the next.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 16.dp)) {
        Column(Modifier.padding(horizontal = edge), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The position line is told whether this card is one of the run's fresh ones and gets
            // a 1-based number: page 0 of a 5-card run is shown as 1 of 5.
            Kicker(txt.position(card.id in run.fresh, page + 1, run.cards.size), color = muted)
            // The tag row here always gets unread = false, and its date is the card's last update
            // rather than its publication time.
            CardTags(card, study.choices, unread = false, date = newsWhen(card.updateAt, now, zone), saved = study.saved(card))
            // Only the card's own text is set in the card's language; the source line and the
            // action rows stay outside it.
            TypeFor(language) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(words.headline, color = ink, style = MaterialTheme.typography.headlineSmall)
                    // A correction replaces the update note: when correctedAt is set, the
                    // corrected time shows and the updated line below is skipped.
                    card.correctedAt?.let { Kicker(txt.corrected(newsWhen(it, now, zone)), color = amberInk) }
                    // The correction note does not depend on correctedAt; it shows whenever the
                    // chosen words carry one.
                    words.correctedNote?.let { Text(it, color = ink, style = MaterialTheme.typography.bodyMedium) }
                    // The updated line shows only for an uncorrected card whose updateAt differs
                    // from publishedAt, so a card that was never changed after publishing shows
                    // neither line.
                    if (card.correctedAt == null && card.updateAt != card.publishedAt) {
                        Kicker(txt.updated(newsWhen(card.updateAt, now, zone)), color = muted)
                    }
                    Kicker(txt.aiSummary, color = muted)
                    Text(words.summary, color = ink, style = MaterialTheme.typography.bodyLarge)
                    // An exam point that is empty or only whitespace hides the whole tinted box.
                    if (words.examPoint.isNotBlank()) {
                        Column(Modifier.fillMaxWidth().background(blueWash, controlShape).padding(12.dp)) {
                            Kicker(txt.examPoint)
                            Text(words.examPoint, color = ink, style = MaterialTheme.typography.bodyLarge)
                        }
                    }
                }
            }
            // The source line is left out when the card has no sourceName.
            card.sourceName?.let { Text(txt.source(it), color = muted, style = MaterialTheme.typography.bodySmall) }
        }
        // The switch is offered only for cards with two versions, and the link names the other
        // language. Hindi shows the English link, and any other language shows the Hindi link.
        if (card.twoVersions) {
            TextLink(if (language == Language.Hindi) txt.readCardInEnglish else txt.readCardInHindi) {
                study.switchLanguage(card)
            }
        }
        // The quick-check row exists only when the card has a check. Its detail line follows the
        // stored answer: no answer yet, answered right, or answered wrong.
        card.quickCheck?.let {
            val answer = study.answered(card)
            ReaderAction(
                txt.quickCheck,
                when {
                    answer == null -> txt.oneQuestion
                    answer.correct -> txt.answeredRight
                    else -> txt.answeredSeeRight
                },
            ) { study.openCheck(card) }
        }
        // Saving needs study.decks; when decks is null, the save row is left out entirely rather
        // than shown disabled.
        if (study.decks != null) {
            if (study.saved(card)) {
                // A null action draws the row in ink and makes it not clickable, so a card that is
                // already saved cannot be saved again from here.
                ReaderAction(txt.savedAsRevisionCard, txt.comesBackOnSchedule, null)
            } else {
                ReaderAction(txt.saveAsRevisionCard, txt.comesBackOnSchedule) { study.startSave(card) }
            }
        }
        // In the same way, a card already reported shows a plain status row instead of a second
        // report action.
        if (study.reported(card) != null) {
            ReaderAction(txt.youReported, txt.deskAnswerUnderAlerts, null)
        } else {
            ReaderAction(txt.reportProblem, txt.reportProblemDetail) { study.startReport(card) }
        }
        Rule()
        // getOrNull returns null on the last page, and that null selects the end-of-run branch
        // below.
        val next = run.cards.getOrNull(page + 1)
        if (next != null) {
            Column(Modifier.padding(horizontal = edge, vertical = 12.dp)) {
                Kicker(txt.nextUp, color = muted)
                // The preview shows only the next card's shownHeadline, not text in this page's
                // chosen language.
                Text(next.shownHeadline, color = ink, style = MaterialTheme.typography.titleMedium)
            }
            // The move starts from this page's own index rather than from pager.currentPage, and
            // it runs in the page's coroutine scope.
            ActionBar(txt.nextCard, { scope.launch { scrollToNextPage(pager, page) } })
        } else {
            // the end of a reading of new cards: nothing new is left until the next update
            if (run.unread) {
                NoteText(txt.upToDate, ink)
                // The arrival time appears only when Study knows when the next update is due.
                study.nextUpdateAt?.let { NoteText(txt.nextOnesArrive(aroundTime(it, now, zone))) }
            }
            // Finishing leaves through study.back(), the same call the quick check uses to go
            // back.
            Button(onClick = { study.back() }, Modifier.padding(horizontal = edge, vertical = 12.dp), content = StudySlots.readerDoneLabel)
        }
    }
}

/** A row of the reader's actions: a title over a line; without an action it only says so. */
@Composable
private fun ReaderAction(title: String, detail: String, action: (() -> Unit)?) {
    // Each action row draws its own rule above it, so consecutive rows are separated, and the Rule
    // before next-up closes the last one.
    Rule()
    Column(
        Modifier
            .fillMaxWidth()
            .then(if (action != null) Modifier.clickable(role = Role.Button, onClick = action) else Modifier)
            .padding(horizontal = edge, vertical = 12.dp),
    ) {
        // A blue title marks a row that can be tapped, and an ink title marks a status row.
        Text(title, color = if (action != null) blue else ink, style = MaterialTheme.typography.titleMedium)
        Text(detail, color = muted, style = MaterialTheme.typography.bodyMedium)
    }
}

/** The quick check of one card: the first answer chosen is kept, then the right one shows. */
@Composable
internal fun QuickCheck(study: Study) {
    // The screen needs the card being checked, its check (which holds the right option's index)
    // and the question in the chosen language; if any of these is missing, it draws nothing.
    val card = study.checking ?: return
    val ask = card.quickCheck ?: return
    val language = study.language(card)
    val words = card.words(language)
    val check = words.quickCheck ?: return
    // answer stays null until the reader picks. From then on every option is locked and marked.
    val answer = study.answered(card)
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 16.dp)) {
        TypeFor(language) {
            Column(Modifier.padding(horizontal = edge), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Kicker(txt.quickCheck)
                Text(txt.fromCard(words.headline), color = muted, style = MaterialTheme.typography.bodyMedium)
                Text(check.question, color = ink, style = MaterialTheme.typography.titleLarge)
                if (answer == null) Text(txt.chooseAnswer, color = muted, style = MaterialTheme.typography.bodyMedium)
                check.options.forEachIndexed { i, option ->
                    val right = answer != null && i == ask.correct
                    val mine = answer != null && i == answer.choice
                    // right takes priority over mine. For example, with the right index 2 and a
                    // pick of 0, option 2 gets a success border and option 0 gets a danger border;
                    // a correct pick shows only success.
                    val tone = when {
                        right -> success
                        mine -> dangerDeep
                        else -> line
                    }
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = 48.dp)
                            .border(1.dp, tone, controlShape)
                            .clickable(enabled = answer == null, role = Role.Button) { study.answerCheck(i) }
                            .padding(12.dp),
                    ) {
                        Text(option, color = ink, style = MaterialTheme.typography.bodyLarge)
                        // This when has no else, so options that are neither right nor picked get
                        // no label.
                        when {
                            right && mine -> Kicker(txt.rightAnswerYours, color = success)
                            right -> Kicker(txt.rightAnswer, color = success)
                            mine -> Kicker(txt.yourAnswer, color = dangerDeep)
                        }
                    }
                }
                if (answer != null) {
                    // The verdict uses the correct flag stored with the answer, not a fresh
                    // comparison with ask.correct.
                    Text(
                        if (answer.correct) txt.right else txt.notThisTime,
                        color = if (answer.correct) success else dangerDeep,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(check.explanation, color = ink, style = MaterialTheme.typography.bodyLarge)
                    // The time shown is when the answer was given, formatted against the same now
                    // and zone as the other times.
                    Text(txt.answered(newsWhen(answer.answeredAt, study.now, study.zone)), color = muted, style = MaterialTheme.typography.bodySmall)
                }
                Text(txt.writtenByAi, color = muted, style = MaterialTheme.typography.bodySmall)
            }
        }
        TextButton(onClick = { study.back() }, Modifier.padding(horizontal = 8.dp, vertical = 8.dp), content = StudySlots.backToCardLabel)
    }
}

/** The news desk's answer to a report, opened from its alert. */
@Composable
internal fun ReportAnswer(study: Study) {
    // Nothing is drawn unless Study has a report selected.
    val report = study.answer ?: return
    // The card may no longer be held; a null card here leads to the too-old branch at the bottom.
    val card = study.held(report.cardId)
    val now = study.now
    val zone = study.zone
    LazyColumn(Modifier.fillMaxSize()) {
        item(key = "head") {
            Column(Modifier.padding(start = edge, top = 16.dp, end = edge, bottom = 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Kicker(txt.yourReport)
                (report.shownHeadline ?: card?.shownHeadline)?.let {
                    Text(it, color = ink, style = MaterialTheme.typography.headlineSmall)
                }
                Text(txt.sent(newsWhen(report.createdAt, now, zone)), color = muted, style = MaterialTheme.typography.bodySmall)
            }
            Rule()
            // The reason and note are joined one per line with blanks dropped, so a report with no
            // note shows only its reason.
            FactRow(txt.whatYouReported, listOf(report.reasonLabel, report.note).filter { it.isNotBlank() }.joinToString("\n"))
        }
        // An open report shows the waiting notice; a settled one shows the desk's outcome and
        // findings instead.
        if (report.open) item(key = "open") {
            Column {
                ListHeading(txt.notAnsweredYet)
                // For an open report, only the decision string unpublished says the card was taken
                // down; any other decision says it is being checked.
                NoteText(if (report.decision == "unpublished") txt.reportTakenDown else txt.reportBeingChecked)
            }
        } else item(key = "found") {
            Column {
                Kicker(report.outcome, Modifier.padding(start = edge, top = 14.dp, end = edge))
                FactRow(txt.whatDeskFound, report.finding, emphasis = false)
                // The checked-by row says whether a rule or a person settled the report, going by
                // report.automatic.
                FactRow(txt.checkedBy, if (report.automatic) txt.checkedByRule else txt.checkedByPerson, emphasis = false)
                // The sources row appears only when there are sources, listing one name per line.
                if (report.sources.isNotEmpty()) {
                    FactRow(txt.checkedAgainst, report.sources.joinToString("\n") { it.name }, emphasis = false)
                }
            }
        }
        item(key = "card") {
            Column(Modifier.padding(vertical = 12.dp)) {
                if (card != null) {
                    // The card opens as a reading of just this one card.
                    ActionBar(txt.openTheCard, { study.read(listOf(card)) })
                    // Reporting again is offered only after the report is settled, never while it
                    // is still open.
                    if (!report.open) {
                        NoteText(txt.stillLooksWrong)
                        TextLink(txt.reportAgain) { study.startReport(card) }
                    }
                } else {
                    // When the card is not held, the reader is sent to all news instead.
                    NoteText(txt.cardTooOld)
                    TextLink(txt.allNews) { study.openAll() }
                }
            }
        }
    }
}

/**
 * The report sheet over the screen: why the card is wrong and a note, or the sign-in it needs, or
 * the report sent.
 */
@Composable
internal fun ReportForm(study: Study, sheet: ReportSheet) {
    // Both fields are saved under the card id. A sheet for another card starts with no reason and
    // an empty note, while the same card keeps its entries across recreation.
    var reason by rememberSaveable(sheet.card.id) { mutableStateOf<ReportReason?>(null) }
    var note by rememberSaveable(sheet.card.id) { mutableStateOf("") }
    // The sheet sits at the bottom over a black scrim at 40 percent alpha covering the whole
    // screen.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)).clickable(enabled = false) {}) {
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(paper, panelShape)
                .verticalScroll(rememberScrollState())
                .padding(vertical = 16.dp),
        ) {
            val sent = sheet.sent
            // The branches are checked in order: a sent report comes first, then the sign-in
            // prompt only when signedIn is exactly false. So both true and null reach the form.
            when {
                sent != null -> {
                    ListHeading(txt.reportSent)
                    // Here the takedown message needs the sent report to be settled with the
                    // decision unpublished; any other state says it is being checked.
                    NoteText(if (!sent.open && sent.decision == "unpublished") txt.reportTakenDown else txt.reportBeingChecked)
                    Button(onClick = ReportFormDone(study), Modifier.padding(horizontal = edge), content = StudySlots.reportDoneLabel)
                }
                sheet.signedIn == false -> {
                    ListHeading(txt.signInToReport)
                    NoteText(txt.reportNeedsAccount)
                    Row(Modifier.padding(horizontal = edge), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(onClick = ReportFormSignIn(study), content = StudySlots.signInLabel)
                        TextButton(onClick = ReportFormNotNow(study), content = StudySlots.notNowLabel)
                    }
                }
                else -> {
                    ListHeading(txt.reportThisCard)
                    NoteText(sheet.card.shownHeadline, ink)
                    // There is one selectable row per ReportReason entry. The RadioButton has no
                    // click of its own, so the whole row takes the tap and sets the reason.
                    ReportReason.entries.forEach { choice ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .selectable(reason == choice, role = Role.RadioButton) { reason = choice }
                                .padding(horizontal = edge, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            RadioButton(selected = reason == choice, onClick = null)
                            Text(choice.label, Modifier.padding(start = 12.dp), color = ink, style = MaterialTheme.typography.bodyLarge)
                        }
                    }
                    TextField(
                        note,
                        { note = it.take(REPORT_NOTE_MAX) },
                        Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 8.dp),
                        label = { Text(txt.whatIsWrong) },
                        supportingText = { Text(txt.noteLength(note.length, REPORT_NOTE_MAX)) },
                        minLines = 2,
                        shape = formShape,
                        colors = flatFieldColors(),
                    )
                    NoteText(txt.deskReadsEvery)
                    // A problem from the last send attempt is shown in the danger colour just
                    // above the send button.
                    sheet.problem?.let { NoteText(it, dangerDeep) }
                    // Sending is enabled only with a chosen reason and no send in progress, and
                    // its label turns to the sending text while one runs.
                    ActionBar(
                        if (sheet.sending) txt.sending else txt.sendReport,
                        { reason?.let { study.sendReport(it, note) } },
                        enabled = reason != null && !sheet.sending,
                    )
                    TextButton(onClick = ReportFormCancel(study), Modifier.padding(horizontal = 8.dp), content = StudySlots.cancelLabel)
                }
            }
        }
    }
}

/**
 * All news: today and this week from the shelf, older months from the archive, each narrowed by a
 * chip.
 */
@Composable
internal fun AllNews(study: Study) {
    val now = study.now
    val zone = study.zone
    // These months become tabs after Today and This week.
    val months = archiveMonths(now, zone)
    val period = study.period
    val chip = study.chip
    val month = study.month
    // the shelf's cards of the span, before and after the chip
    val span = when (period) {
        NewsPeriod.Today -> study.shown.since(dayStart(now, zone))
        NewsPeriod.Week -> study.shown.since(dayStart(now, zone, daysBack = 6))
        is NewsPeriod.Month -> month.cards
    }
    // For a month, the chips are the followed tags that are not topics, plus the month's own
    // topics with their counts. Otherwise the chips are built from the span's cards.
    val chips = if (period is NewsPeriod.Month) {
        study.tags.filter { study.choices.follows(it) && it.kind != "topic" }.map { NewsChip(it, it.shownLabel, null) } +
            month.topics.map { NewsChip(NewsTag("topic", it.slug, it.label, it.labelHi), it.shownLabel, it.count) }
    } else {
        chipsFor(span, study.choices, study.tags)
    }
    // In a month the chip is not applied locally, so month.cards is shown as loaded. For today and
    // week, the chip filters the span here.
    val list = if (period is NewsPeriod.Month || chip == null) span.newestFirst() else span.filter { it.under(chip) }.newestFirst()
    // Today and Week always come first, so the month tabs start at index 2.
    val tabs = listOf(NewsPeriod.Today, NewsPeriod.Week) + months.map { NewsPeriod.Month(it) }
    LazyColumn(Modifier.fillMaxSize()) {
        item(key = "head") {
            Column {
                PageTitle(txt.allNews, Modifier.padding(start = edge, top = 16.dp, end = edge, bottom = 8.dp))
                ScrollableTabRow(
                    selectedTabIndex = tabs.indexOf(period).coerceAtLeast(0),
                    edgePadding = edge,
                    divider = StudySlots.tabRowDivider,
                ) {
                    tabs.forEachIndexed { i, tab ->
                        val label = when (tab) {
                            NewsPeriod.Today -> txt.today
                            NewsPeriod.Week -> txt.thisWeek
                            is NewsPeriod.Month -> monthTab(tab.month, first = i == 2)
                        }
                        Tab(selected = tab == period, onClick = { study.pick(tab) }, text = { Text(label) })
                    }
                }
                LazyRow(
                    Modifier.padding(vertical = 10.dp),
                    contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = edge),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The cast chooses the pick overload that takes a tag, so tapping All clears
                    // the chip instead of changing the period.
                    item { FilterTab(txt.all, chip == null) { study.pick(null as NewsTag?) } }
                    chips.forEach { one ->
                        item {
                            // A count is appended when the chip has one; for example, a label with
                            // 12 shows as the label followed by 12.
                            FilterTab(one.count?.let { "${one.label} $it" } ?: one.label, one.chosen(chip)) { study.pick(one.tag) }
                        }
                    }
                }
                if (period is NewsPeriod.Month) NoteText(txt.olderNewsOnline(monthName(period.month)))
                Rule()
            }
        }
        items(list.size, key = { list[it].id }) { i ->
            val card = list[i]
            if (i > 0) Rule()
            CardRowLine(
                card,
                study.choices,
                unread = period !is NewsPeriod.Month && study.unread(card),
                date = newsDay(card.updateAt, now, zone),
                saved = study.saved(card),
                onOpen = { study.read(list, i) },
            )
        }
        if (period is NewsPeriod.Month) {
            val name = monthName(period.month)
            // Only the first matching footer shows, in this order: loading, offline, failure,
            // more, empty. So the empty note appears only when no load is pending or failed and no
            // further page remains.
            when {
                month.loading -> item(key = "loading", content = StudySlots.loadingSpinner)
                month.offline -> item(key = "offline") {
                    Column {
                        NoteText(txt.olderNeedsConnection)
                        TextButton(onClick = AllNewsRetryMonthOffline(study), Modifier.padding(horizontal = 8.dp), content = StudySlots.monthOfflineTryAgainLabel)
                    }
                }
                month.failure != null -> item(key = "failure") {
                    Column {
                        NoteText(month.failure, dangerDeep)
                        TextButton(onClick = AllNewsRetryMonth(study), Modifier.padding(horizontal = 8.dp), content = StudySlots.monthFailedTryAgainLabel)
                    }
                }
                month.next.isNotEmpty() -> item(key = "more") {
                    TextButton(onClick = AllNewsMoreOfMonth(study), Modifier.padding(horizontal = 8.dp), content = StudySlots.showMoreLabel)
                }
                list.isEmpty() -> item(key = "empty") {
                    // An empty month names the chip when one is chosen, and otherwise only the
                    // month.
                    NoteText(chip?.let { txt.noCardsUnderInMonth(it.shownLabel, name) } ?: txt.noCardsInMonth(name))
                }
            }
        } else if (list.isEmpty()) item(key = "empty") {
            NoteText(
                when (period) {
                    NewsPeriod.Today -> chip?.let { txt.noCardsUnderToday(it.shownLabel) } ?: txt.noCardsYetToday
                    else -> chip?.let { txt.noCardsUnderThisWeek(it.shownLabel) } ?: txt.noCardsThisWeek
                },
            )
        }
    }
}

/** The search over the news archive, the cards in the reader's decks and the decks listed. */
@Composable
internal fun NewsSearch(study: Study) {
    // results is null before any news search has run; an empty list means a search ran and matched
    // nothing.
    val results = study.results
    val decks = study.decks
    LazyColumn(Modifier.fillMaxSize()) {
        item(key = "field") {
            Row(Modifier.padding(start = edge, top = 16.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                TextField(
                    study.query,
                    study::search,
                    Modifier.weight(1f),
                    placeholder = StudySlots.searchPlaceholderText,
                    leadingIcon = StudySlots.searchFieldIcon,
                    singleLine = true,
                    shape = formShape,
                    colors = flatFieldColors(),
                )
                // Clear shows for any non-empty query and empties it through the same search call
                // the field uses.
                if (study.query.isNotEmpty()) TextButton(onClick = { study.search("") }, content = StudySlots.clearLabel)
            }
        }
        // The hint shows for a blank query, including one of only spaces, even while the clear
        // button is visible.
        if (study.query.isBlank()) item(key = "hint") { NoteText(txt.searchHint) }
        // The spinner does not depend on results, so it can show above the results of an earlier
        // search.
        if (study.searching) item(key = "searching", content = StudySlots.loadingSpinner)
        if (results != null) {
            item(key = "news", content = StudySlots.foundNewsHeading)
            // When set, this note says why the news results came from the phone.
            study.searchedPhone?.let { why -> item(key = "phone") { NoteText(txt.resultsFromPhone(why)) } }
            if (results.isEmpty()) item(key = "none") { NoteText(txt.noCardsMatch(study.query)) }
            // News rows are keyed by card id, with keys, content types and rows each built over
            // the same results list.
            items(
                results.size,
                key = NewsSearchKeys({ _, card -> card.id }, results),
                contentType = NewsSearchContentTypes(results),
            ) { i -> NewsSearchItem(results, study, results)(this, i) }
        }
        if (study.cardResults.isNotEmpty()) {
            item(key = "cards", content = StudySlots.foundCardsHeading)
            // The card- prefix here and deck- below keep these keys apart from the news keys and
            // from each other, since every key in one LazyColumn must be unique.
            items(study.cardResults.size, key = { "card-" + study.cardResults[it].card.card.id }) { i ->
                val hit = study.cardResults[i]
                if (i > 0) Rule()
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clickable { decks?.look(hit.card.card) }
                        .padding(horizontal = edge, vertical = 12.dp),
                ) {
                    Kicker(txt.inDeck(hit.deck.mine.deck.shownTitle), color = muted)
                    // The front is chosen between its two language versions by inLanguage.
                    Text(inLanguage(hit.card.card.front, hit.card.card.frontHi), color = ink, style = MaterialTheme.typography.titleMedium)
                }
            }
        }
        val found = study.deckResults
        // A null deckResults shows the not-searched note, while an empty list shows no deck
        // section at all.
        if (found == null) {
            item(key = "decksFailed", content = StudySlots.decksNotSearchedNote)
        } else if (found.isNotEmpty()) {
            item(key = "decks", content = StudySlots.foundDecksHeading)
            items(found.size, key = { "deck-" + found[it].id }) { i ->
                if (i > 0) Rule()
                Text(
                    found[i].shownTitle,
                    Modifier
                        .fillMaxWidth()
                        .clickable { decks?.openListed(found[i]) }
                        .padding(horizontal = edge, vertical = 14.dp),
                    color = ink,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}
