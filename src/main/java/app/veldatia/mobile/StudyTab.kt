/*
 * The Study tab: StudyTab opens the shelf each time the tab resumes and shows the screen Study
 * names, the news screens here and in NewsScreens.kt, the deck screens from the deck layer; the
 * app's frame sends back to Study.back off the two root screens. The report sheet lies over
 * whatever screen is showing while Study holds one. This file also holds the Home screen, the
 * first-run setup and My tags form, the alerts list, and the card rows the lists share.
 */
package app.veldatia.mobile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import java.time.ZoneId

/** Screen text in the app's current language. */
private val txt: StudyScreensText get() = studyScreensText

/** The fixed labels and slots of the study screens. */
internal val StudySlots = ComposableSingletonsStudyScreens

/**
 * The Study tab. Every resume opens the shelf again, so a return to the app syncs the news.
 */
@Composable
internal fun StudyTab(study: Study) {
    // The effect is keyed on study, so a new Study instance restarts it, and open runs again on
    // every resume. The block has to end with a pause-or-dispose result, and
    // StudyTabPauseOrDispose builds that from the effect scope.
    LifecycleResumeEffect(study) {
        study.open()
        StudyTabPauseOrDispose(this)
    }
    // When decks is null, deck screens fall into the else branch and draw nothing, and the
    // saved-card banner and the save sheet are skipped.
    val decks = study.decks
    Box(Modifier.fillMaxSize()) {
        // Any screen not named in this when goes to DeckLayer, and only when decks exists.
        // Otherwise the tab stays blank for that screen.
        when (study.screen) {
            StudyScreen.Home -> StudyHome(study)
            StudyScreen.Setup -> TagsForm(study, setup = true)
            StudyScreen.MyTags -> TagsForm(study, setup = false)
            StudyScreen.Reader -> NewsReader(study)
            StudyScreen.QuickCheck -> QuickCheck(study)
            StudyScreen.Answer -> ReportAnswer(study)
            StudyScreen.AllNews -> AllNews(study)
            StudyScreen.Search -> NewsSearch(study)
            StudyScreen.Alerts -> AlertList(study)
            else -> if (decks != null) DeckLayer(study.screen, decks)
        }
        // A Box draws later children over earlier ones, so the banner and the save sheet sit above
        // the current screen.
        if (decks != null) {
            Box(Modifier.align(Alignment.BottomCenter)) { SavedCardBanner(decks) }
            SaveCardSheet(decks)
        }
        // The report form is drawn last, so it covers the screen and the deck banner and sheet.
        study.sheet?.let { ReportForm(study, it) }
    }
}

/** The deck layer's screens, each drawn from the deck state. */
@Composable
private fun DeckLayer(screen: StudyScreen, decks: Decks) {
    // StudyTab handles the news screens itself, so they reach this when only through the else
    // branch, which draws nothing.
    when (screen) {
        StudyScreen.Collections -> CollectionsScreen(decks)
        StudyScreen.DeckPreview -> DeckPreviewScreen(decks)
        StudyScreen.Deck -> DeckScreen(decks)
        StudyScreen.DeckCards -> DeckCardsScreen(decks)
        StudyScreen.DeckSettings -> DeckSettingsScreen(decks)
        StudyScreen.CardNew -> CardNewScreen(decks)
        StudyScreen.Review -> ReviewScreen(decks)
        StudyScreen.ReviewDone -> ReviewDoneScreen(decks)
        StudyScreen.ReviewEmpty -> ReviewEmptyScreen(decks)
        else -> Unit
    }
}

/**
 * "around 7:00 am", "around 7:00 am tomorrow" or "around 7:00 am on Friday": when a time to come
 * falls, said from now.
 */
internal fun aroundTime(at: Long, now: Long, zone: ZoneId): String {
    val clock = newsClock(at, zone)
    // The checks run in order: today first, then the day after now (a negative daysBack steps
    // forward). Any other time, later or earlier, gets the weekday form.
    return when {
        newsIsToday(at, now, zone) -> txt.aroundToday(clock)
        dayStart(at, zone) == dayStart(now, zone, daysBack = -1) -> txt.aroundTomorrow(clock)
        else -> txt.aroundOn(clock, newsWeekday(at, now, zone))
    }
}

/** A muted line of text at the page inset. */
@Composable
internal fun NoteText(text: String, color: Color = muted) {
    // The colour defaults to muted. Callers pass dangerDeep for failures, blue for new arrivals
    // and success for right answers.
    Text(
        text,
        Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 6.dp),
        color = color,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * The Study home: the state of the shelf, today's cards with the way into reading them, today's
 * updates one by one, the day before, and the ways on to all news, tags, alerts and search.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun StudyHome(study: Study) {
    // These values are read once per composition, so every time label in this pass uses the same
    // now and zone.
    val now = study.now
    val zone = study.zone
    val today = study.today
    val unread = study.unreadToday
    // the day before today that still has cards, and its cards
    val todayStart = dayStart(now, zone)
    // lastDay is null when no earlier day has cards. since(start) also returns today's cards, so
    // the filter keeps only cards updated before todayStart. For example, with lastDay two days
    // back, cards from two days back are kept and today's are dropped.
    val lastDay = lastDayBefore(study.shown, todayStart, zone)
    val dayCards = lastDay?.let { start -> study.shown.since(start).filter { it.updateAt < todayStart } }.orEmpty()
    val updates = updatesOf(today)
    // This one newest-first list of all today's cards is handed to every update row, whichever
    // update the row belongs to.
    val order = today.newestFirst()
    // pulling the list down syncs again
    PullToRefreshBox(study.syncing, study::refresh, Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize()) {
            // Fixed string keys let LazyColumn keep each section's item state when the items
            // around it change.
            item(key = "head") {
                Row(
                    Modifier.fillMaxWidth().padding(start = edge, top = 16.dp, end = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PageTitle(txt.news, Modifier.weight(1f))
                    IconButton(onClick = study::openSearch, Modifier.semantics { contentDescription = txt.searchNews }) {
                        StudySlots.searchButtonIcon()
                    }
                    // This label is also the button's content description, so screen readers hear
                    // the unread count. The bell turns blue under the same condition.
                    val alerts = if (study.unreadAlerts > 0) txt.alertsUnread(study.unreadAlerts) else txt.alerts
                    IconButton(onClick = StudyHomeOpenAlerts(study), Modifier.semantics { contentDescription = alerts }) {
                        JournalIcon(JournalGlyph.Bell, if (study.unreadAlerts > 0) blue else ink, Modifier.size(22.dp))
                    }
                }
            }
            item(key = "state") {
                Column {
                    when {
                        // The first match wins. Not loaded, or syncing with no cards, shows
                        // fetching. Offline with savedAt 0 means nothing was ever saved. Otherwise
                        // offline shows when news was last saved. Online with no cards gets its
                        // own note, and only then is the newest updateAt shown, which cannot be
                        // null because cards is non-empty.
                        !study.loaded || (study.syncing && study.cards.isEmpty()) -> NoteText(txt.fetchingNews)
                        study.offline && study.savedAt == 0L -> NoteText(txt.offlineNothingSaved)
                        study.offline -> NoteText(txt.offlineSavedAt(newsWhen(study.savedAt, now, zone)))
                        study.cards.isEmpty() -> NoteText(txt.noNewsSaved)
                        else -> study.cards.maxOfOrNull { it.updateAt }?.let { NoteText(txt.lastUpdate(newsWhen(it, now, zone))) }
                    }
                    // A failure is shown in addition to the state line above, with a retry that
                    // calls refresh.
                    study.failure?.let { why ->
                        NoteText(why, dangerDeep)
                        TextButton(onClick = study::refresh, Modifier.padding(horizontal = 8.dp), content = StudySlots.retryLabel)
                    }
                    if (study.justArrived > 0) NoteText(txt.justArrived(study.justArrived), blue)
                }
            }
            item(key = "today") {
                Column {
                    // The trailing new count appears only when some of today's cards are unread.
                    SectionHeading(
                        txt.cardsTodayTitle,
                        count = txt.cardsToday(today.size),
                        trailing = if (unread.isNotEmpty()) txt.newCount(unread.size) else null,
                    )
                    // There are three cases: no cards today; unread cards, which get one action to
                    // read them; or everything read, which shows the next arrival and a way to
                    // read today again.
                    when {
                        today.isEmpty() -> {
                            NoteText(txt.noCardsYetToday)
                            NoteText(txt.newCardsAppear)
                        }
                        unread.isNotEmpty() -> ActionBar(txt.readNewCards(unread.size), StudyHomeReadNew(study))
                        else -> {
                            ListHeading(txt.upToDateTitle)
                            study.nextUpdateAt?.let { NoteText(txt.nextCardsArrive(aroundTime(it, now, zone))) }
                            TextButton(onClick = study::readToday, Modifier.padding(horizontal = 8.dp), content = StudySlots.readTodayAgainLabel)
                        }
                    }
                    val right = study.rightToday
                    if (right > 0) NoteText(txt.rightToday(right), success)
                    // With today empty, this adds to the two notes above. savedAt of 0, meaning
                    // nothing saved yet, picks the first-update wording over the next-update
                    // wording.
                    if (today.isEmpty()) study.nextUpdateAt?.let { at ->
                        val around = aroundTime(at, now, zone)
                        NoteText(if (study.savedAt == 0L) txt.firstUpdateArrives(around) else txt.nextUpdateArrives(around))
                    }
                }
            }
            // The heading item appears only when today has updates. Each update then adds its own
            // items below.
            if (updates.isNotEmpty()) item(key = "updates") {
                Column {
                    SectionHeading(txt.todaySoFar)
                    study.nextUpdateAt?.let { NoteText(txt.nextUpdateIs(aroundTime(it, now, zone))) }
                }
            }
            // Heading keys use update.at, and card rows use card.id, in one LazyColumn. LazyColumn
            // rejects duplicate keys, so times must differ between updates and card ids must
            // differ across all of them.
            updates.forEach { update ->
                item(key = "update-${update.at}") {
                    ListHeading(txt.updateAt(newsClock(update.at, zone)))
                }
                items(
                    update.cards.size,
                    key = UpdateListKey({ _, card -> card.id }, update.cards),
                    contentType = UpdateListNullContentType(update.cards),
                ) { i -> UpdateListItem(update.cards, study, order, marks = true)(this, i) }
            }
            // The section is skipped when no earlier day has cards or none of its cards predate
            // today.
            if (lastDay != null && dayCards.isNotEmpty()) item(key = "lastDay") {
                // yesterday is true only when lastDay is exactly the start of the day before now,
                // and it changes the wording of the notes and links.
                val yesterday = lastDay == dayStart(now, zone, daysBack = 1)
                val day = newsWeekday(lastDay, now, zone)
                // When unread cards remain, the link opens just those, newest first, from index 0.
                // Otherwise it opens all of that day's cards.
                val left = dayCards.filter(study::unread).newestFirst()
                Column {
                    SectionGap()
                    SectionHeading(day)
                    NoteText(txt.dayHad(day, yesterday, dayCards.size, left.size))
                    if (left.isNotEmpty()) {
                        TextLink(txt.readFromDay(left.size, day, yesterday)) { study.read(left, 0, unread = true) }
                    } else {
                        TextLink(txt.openDayCards(day, yesterday)) { study.read(dayCards.newestFirst()) }
                    }
                }
            }
            item(key = "more") {
                Column {
                    SectionGap()
                    Row(Modifier.padding(horizontal = 8.dp)) {
                        TextButton(onClick = { study.openAll() }, content = StudySlots.allNewsLabel)
                        TextButton(onClick = StudyHomeOpenTags(study), content = StudySlots.myTagsLabel)
                    }
                    // The revision panel appears only when decks exists.
                    study.decks?.let { RevisionPanel(it) }
                }
            }
        }
    }
}

/**
 * First-run setup and My tags: exams, topics and state to follow, and how to be alerted. The form
 * edits a draft of the choices that the account's follows replace when they arrive.
 */
@Composable
private fun TagsForm(study: Study, setup: Boolean) {
    // The draft is remembered against study.fromAccount. When that value changes, the draft resets
    // to study.choices and any local edits are dropped.
    var draft by remember(study.fromAccount) { mutableStateOf(study.choices) }
    // Tags are split by their kind string. A tag of any other kind appears in none of the
    // sections.
    val exams = study.tags.filter { it.kind == "exam" }
    val topics = study.tags.filter { it.kind == "topic" }
    val states = study.tags.filter { it.kind == "state" }
    val context = LocalContext.current
    LazyColumn(Modifier.fillMaxSize()) {
        item(key = "head") {
            Column(Modifier.padding(start = edge, top = 16.dp, end = edge)) {
                if (setup) Kicker(txt.setUpStudy)
                PageTitle(if (setup) txt.preparingFor else txt.myTags)
                Text(txt.tagsExplained, Modifier.padding(top = 8.dp), color = muted, style = MaterialTheme.typography.bodyMedium)
            }
        }
        item(key = "exams") {
            Column {
                SectionHeading(txt.exams)
                // Exams show their choices when present. While syncing or not yet loaded, a
                // fetching note shows. Otherwise a not-fetched note with a retry shows. Topics and
                // states have no such fallback: their sections simply disappear when empty.
                when {
                    exams.isNotEmpty() -> TagChoices(exams, draft.exams) { draft = draft.copy(exams = draft.exams.toggle(it)) }
                    study.syncing || !study.loaded -> NoteText(txt.fetchingExams)
                    else -> {
                        NoteText(txt.examsNotFetched)
                        TextButton(onClick = TagsFormRefresh(study), Modifier.padding(horizontal = 8.dp), content = StudySlots.examsTryAgainLabel)
                    }
                }
            }
        }
        if (topics.isNotEmpty()) item(key = "topics") {
            Column {
                SectionHeading(txt.topics)
                TagChoices(topics, draft.topics) { draft = draft.copy(topics = draft.topics.toggle(it)) }
            }
        }
        if (states.isNotEmpty()) item(key = "state") {
            Column {
                SectionHeading(txt.stateNews)
                // The menu's open flag lives inside this item, so it resets if the state section
                // leaves composition.
                var open by remember { mutableStateOf(false) }
                // chosen is null both when no state is picked and when draft.state matches no
                // listed slug, and either way the field shows the no-state text.
                val chosen = states.firstOrNull { it.slug == draft.state }
                Box(Modifier.padding(horizontal = edge)) {
                    // The field is read-only and ignores typing. The state changes only through
                    // the dropdown items, each of which also closes the menu.
                    OutlinedTextField(
                        value = chosen?.shownLabel ?: txt.noStateChosen,
                        onValueChange = {},
                        modifier = Modifier.fillMaxWidth(),
                        readOnly = true,
                        label = StudySlots.stateNewsText,
                        trailingIcon = { TextButton(onClick = { open = true }, content = StudySlots.changeLabel) },
                    )
                    DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
                        DropdownMenuItem(text = { Text(txt.noState) }, onClick = { draft = draft.copy(state = null); open = false })
                        states.forEach { state ->
                            DropdownMenuItem(
                                text = { Text(state.shownLabel) },
                                onClick = { draft = draft.copy(state = state.slug); open = false },
                            )
                        }
                    }
                }
                NoteText(if (draft.state == null) txt.everyStateNews else txt.thisStateNews)
            }
        }
        item(key = "alerts") {
            Column {
                SectionHeading(txt.alerts)
                // The whole row is selectable, and RadioButton gets onClick = null. This way the
                // row takes the tap and the button only shows the selection.
                AlertChoice.entries.forEach { choice ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .selectable(draft.alerts == choice, role = Role.RadioButton) { draft = draft.copy(alerts = choice) }
                            .padding(horizontal = edge, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = draft.alerts == choice, onClick = null)
                        Column(Modifier.padding(start = 12.dp)) {
                            Text(choice.label, color = ink, style = MaterialTheme.typography.titleMedium)
                            Text(choice.detail, color = muted, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
                if (draft.alerts != AlertChoice.None) {
                    NoteText(txt.alertTiming)
                    // areNotificationsEnabled is a plain call, not observed state, so a change in
                    // system settings shows only after something else recomposes this item.
                    if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) NoteText(txt.notificationsOff, dangerDeep)
                }
            }
        }
        item(key = "save") {
            Column(Modifier.padding(vertical = 16.dp)) {
                // Skip finishes setup with study.choices unchanged, discarding draft edits. Start
                // studying and Save my tags pass the draft.
                if (setup) {
                    ActionBar(txt.startStudying, { study.finishSetup(draft) })
                    TextLink(txt.skip) { study.finishSetup(study.choices) }
                } else {
                    ActionBar(txt.saveMyTags, { study.saveTags(draft) })
                }
            }
        }
    }
}

/** The set with the slug added, or taken out when it was there. */
private fun Set<String>.toggle(slug: String) = if (slug in this) this - slug else this + slug

/** A wrapping row of tags to pick, each on or off. */
@Composable
private fun TagChoices(tags: List<NewsTag>, picked: Set<String>, toggle: (String) -> Unit) {
    FlowRow(
        Modifier.fillMaxWidth().padding(horizontal = edge),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each tag shows as selected when its slug is in picked, and a tap hands the slug back to
        // toggle.
        tags.forEach { tag -> FilterTab(tag.shownLabel, tag.slug in picked) { toggle(tag.slug) } }
    }
}

/** The alerts, newest first; opening the list marks them read. */
@Composable
private fun AlertList(study: Study) {
    val list = study.alertList
    LazyColumn(Modifier.fillMaxSize()) {
        item(key = "head", content = StudySlots.alertsHeader)
        if (list.isEmpty()) item(key = "empty") {
            Column {
                NoteText(
                    when (study.choices.alerts) {
                        AlertChoice.None -> txt.alertsOff
                        AlertChoice.Digest -> txt.digestsListedHere
                        AlertChoice.EveryUpdate -> txt.updatesListedHere
                    },
                )
                TextButton(onClick = study::openTags, Modifier.padding(horizontal = 8.dp), content = StudySlots.changeLabel)
            }
        }
        // Alerts are keyed by id, so those ids must be distinct in the list.
        items(
            list.size,
            key = AlertListKeys({ _, alert -> alert.id }, list),
            contentType = AlertListContentTypes(list),
        ) { i -> AlertListItem(i, list, study) }
    }
}

/**
 * The eyebrow line of a card: new, its tags, a date and the saved mark.
 */
@Composable
internal fun CardTags(card: NewsCard, choices: StudyChoices, unread: Boolean, date: String?, saved: Boolean) {
    // The order is new, tags, date, then the saved mark. A null date is left out.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        if (unread) Kicker(txt.newCard)
        Kicker(card.listTags(choices), color = muted)
        date?.let { Kicker(it, color = muted) }
        if (saved) Kicker(txt.savedMark, color = success)
    }
}

/** A card as one row of a list: its eyebrow line over its headline; a tap opens it. */
@Composable
internal fun CardRowLine(
    card: NewsCard,
    choices: StudyChoices,
    unread: Boolean,
    date: String?,
    saved: Boolean,
    onOpen: () -> Unit,
) {
    // clickable comes before padding, so the padded area is part of the tap target.
    Column(
        Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(horizontal = edge, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        CardTags(card, choices, unread, date, saved)
        Text(card.shownHeadline, color = ink, style = MaterialTheme.typography.titleMedium)
    }
}

/** The heading over one kind of search result. */
@Composable
internal fun FoundHeading(text: String) {
    // The heading is followed by a rule that separates it from the results below.
    Column {
        SectionHeading(text)
        Rule()
    }
}
