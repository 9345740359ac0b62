/*
 * The app's shell, which MainActivity shows: the top bar, the section tabs and the page the model
 * is on, with the list of each section (the directory, the followed institutes' quizzes, the
 * account's quizzes and the workspace). The fixed lambdas of ComposableSingletonsMainActivity
 * supply the search glyph, the clear label, quick practice and two list headings.
 */
package app.veldatia.mobile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import java.time.Duration
import java.time.Instant

private val txt: MainActivityText get() = mainActivityText

/** The composable lambdas the shell shares with MainActivity, built once. */
private val shared = ComposableSingletonsMainActivity

/**
 * The app's frame: the top bar (the mark, back off the list, the language shortcut and the
 * account button), the busy line and the model's message over the page the model is on, and the
 * section tabs, a bottom bar on a narrow screen and a side rail otherwise. Back steps the model,
 * or the Study tab's own screens while that tab shows.
 */
@Composable
fun DirectoryApp(model: DirectoryModel) {
    val onStudy = model.page == Page.List && model.section == Section.Study
    // Home and Setup are the Study tab's roots, where back is left to the system.
    val studyBack = onStudy && model.study.screen != StudyScreen.Home && model.study.screen != StudyScreen.Setup
    val canGoBack = model.page != Page.List || studyBack
    val goBack = {
        if (onStudy) model.study.back() else model.back()
        Unit
    }
    BackHandler(canGoBack, goBack)
    val compact = compactNavigation()
    Row(Modifier.fillMaxSize().background(paper).systemBarsPadding()) {
        if (!compact) NavigationRail(containerColor = paper) {
            Section.entries.forEach { section ->
                NavigationRailItem(
                    model.section == section,
                    { model.navigate(section) },
                    { JournalIcon(section.glyph, if (model.section == section) blue else muted) },
                    label = { Text(section.label) },
                )
            }
        }
        Column(Modifier.weight(1f).fillMaxHeight()) {
            Row(
                Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (canGoBack) IconButton(goBack, Modifier.semantics { contentDescription = txt.back }) {
                    JournalIcon(JournalGlyph.Back, ink)
                }
                JournalMark(Modifier.padding(horizontal = 8.dp).size(32.dp))
                Box(Modifier.weight(1f))
                LanguageShortcut()
                IconButton(
                    { model.openAccount() },
                    Modifier.semantics { contentDescription = txt.account },
                    enabled = model.page != Page.Account,
                ) { JournalIcon(JournalGlyph.User, if (model.page == Page.Account) blue else ink) }
            }
            Rule()
            if (model.busy) LinearProgressIndicator(Modifier.fillMaxWidth(), color = blue, trackColor = line)
            model.message?.let {
                Text(
                    it,
                    Modifier.fillMaxWidth().background(fill).padding(horizontal = edge, vertical = 10.dp)
                        .semantics { liveRegion = LiveRegionMode.Polite },
                    color = ink,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Box(Modifier.weight(1f).fillMaxWidth()) { DirectoryPage(model) }
            if (compact) NavigationBar(containerColor = paper) {
                Section.entries.forEach { section ->
                    NavigationBarItem(
                        model.section == section,
                        { model.navigate(section) },
                        { JournalIcon(section.glyph, if (model.section == section) blue else muted) },
                        label = { Text(section.label, maxLines = 1) },
                    )
                }
            }
        }
    }
}

/** Each tab's glyph. */
private val Section.glyph: JournalGlyph
    get() = when (this) {
        Section.Explore -> JournalGlyph.Compass
        Section.Following -> JournalGlyph.Bookmark
        Section.Study -> JournalGlyph.Book
        Section.Entries -> JournalGlyph.Ticket
        Section.Workspace -> JournalGlyph.Desk
    }

/** The page the model is on; on the list page, the current section's list. */
@Composable
private fun DirectoryPage(model: DirectoryModel) {
    when (model.page) {
        Page.List -> when (model.section) {
            Section.Explore -> ExploreList(model)
            Section.Following -> FollowingList(model)
            Section.Study -> StudyTab(model.study)
            Section.Entries -> EntriesList(model)
            Section.Workspace -> WorkspaceList(model)
        }
        Page.Detail -> Detail(model, model.selected!!)
        Page.Edit -> Editor(model)
        Page.Preview -> Detail(model, model.draft, preview = true)
        Page.Account -> AccountScreen(model)
        Page.QuizEdit -> QuizEditor(model)
        Page.QuizPreview -> QuizPreview(model)
        Page.PublicQuiz -> PublicQuiz(model, model.publicQuiz!!)
        Page.Live -> LiveScreen(model)
    }
}

/**
 * The directory: a search over the loaded institutes, the exam filters and, while not searching,
 * the upcoming editions, quick practice and the study shortcut, then the institutes that match.
 */
@Composable
private fun ExploreList(model: DirectoryModel) {
    var query by rememberSaveable { mutableStateOf("") }
    val searching = query.isNotBlank()
    val shown = model.institutes.matching(query).byExam(model.selectedExam)
    val upcoming = shown.mapNotNull { it.nextOpenEdition?.takeIf { _ -> it.quizMatches(model.selectedExam) } }
    LazyColumn(Modifier.fillMaxSize()) {
        item { ListTitle(txt.instituteDirectory) }
        item {
            TextField(
                query,
                { query = it },
                Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 5.dp),
                placeholder = { Text(txt.searchInstitutes) },
                leadingIcon = shared.searchIcon,
                trailingIcon = {
                    if (query.isNotEmpty()) TextButton({ query = "" }, content = shared.clearLabel)
                },
                singleLine = true,
                shape = formShape,
                colors = flatFieldColors(),
            )
        }
        item { ExamFilters(examFilters(model.institutes), model.selectedExam) { model.selectedExam = it } }
        if (!searching) {
            item { UpcomingEditions(upcoming, DirectoryListOpenUpcomingLive(model)) }
            item(content = shared.quickPracticeItem)
            item { StudyShortcut(model::openStudy) }
        }
        item { SectionHeading(txt.instituteDirectory, count = txt.instituteCount(shown.size)) }
        items(shown, key = Institute::id) { InstituteRow(it, null) { model.open(it, searching) } }
        if (shown.isEmpty()) item {
            EmptyNote(if (searching || model.selectedExam != null) txt.noInstitutesMatch else txt.noInstitutesYet)
            // A directory that failed to load offers to load it again.
            if (!model.loaded && !model.busy) TextLink(txt.retry, onClick = DirectoryAppReload(model))
        }
    }
}

/** The followed institutes' quizzes, then the followed institutes; signed out, a sign-in prompt. */
@Composable
private fun FollowingList(model: DirectoryModel) {
    val account = model.account ?: return SignInPrompt(model, txt.following, txt.signInForFollowing)
    LazyColumn(Modifier.fillMaxSize()) {
        item { ListTitle(txt.following) }
        if (account.feed.isNotEmpty()) {
            item(content = shared.quizzesFromYourInstitutesHeading)
            items(account.feed, key = { "feed-" + it.id }) { EditionCard(it, DirectoryListOpenFeedLive(model)) }
        }
        item(content = shared.yourInstitutesHeading)
        if (account.following.isEmpty()) item { EmptyNote(txt.followingEmpty) }
        items(account.following, key = Institute::id) { InstituteRow(it, null) { model.open(it) } }
    }
}

/**
 * The quizzes the account entered: upcoming ones first, earliest first, with how long until the
 * next one starts, then the finished and cancelled ones, latest first.
 */
@Composable
private fun EntriesList(model: DirectoryModel) {
    val account = model.account ?: return SignInPrompt(model, txt.yourQuizzes, txt.signInForQuizzes)
    val (past, upcoming) = account.entries.partition { it.phase == "finished" || it.phase == "cancelled" }
    val next = upcoming.sortedWith(DirectoryListStartsAtAscending<QuizListing>())
    val done = past.sortedWith(DirectoryListStartsAtDescending<QuizListing>())
    val wait = next.firstOrNull()?.let { Duration.between(Instant.now(), it.startsAt) }?.takeIf { !it.isNegative }
    LazyColumn(Modifier.fillMaxSize()) {
        item { ListTitle(txt.yourQuizzes) }
        if (account.entries.isEmpty()) item { EmptyNote(txt.quizzesEmpty) }
        if (wait != null) item {
            Kicker(
                "${txt.enteredStartsIn} ${wait.toHours()}:${"%02d".format(wait.toMinutesPart())}",
                Modifier.padding(horizontal = edge, vertical = 6.dp),
            )
        }
        items(next + done, key = { it.id }) { EditionCard(it, DirectoryListOpenEntryLive(model)) }
        // Private rehearsals are joined by their code and listed under the account's quizzes.
        item { Column(Modifier.padding(horizontal = edge)) { RehearsalJoin(model) } }
    }
}

/** The institutes the account manages, with their state, and the create or resume action. */
@Composable
private fun WorkspaceList(model: DirectoryModel) {
    val managed = model.account?.managed.orEmpty()
    LazyColumn(Modifier.fillMaxSize()) {
        item { ListTitle(txt.yourWorkspace) }
        if (managed.isEmpty()) item {
            EmptyNote(if (model.account == null) txt.createProfilePrompt else txt.workspaceEmpty)
        }
        items(managed, key = Institute::id) {
            InstituteRow(it, if (it.published) txt.published else txt.privateDraft) { model.open(it) }
        }
        item {
            ActionBar(
                if (model.hasProfileEdits()) txt.resumeInstituteSetup else txt.createInstitute,
                DirectoryListStartInstitute(model),
                enabled = !model.busy,
            )
        }
    }
}

/** A list page's title at the page inset. */
@Composable
private fun ListTitle(text: String) {
    PageTitle(text, Modifier.padding(start = edge, top = 16.dp, end = edge, bottom = 10.dp))
}

/** A muted note for an empty list. */
@Composable
private fun EmptyNote(text: String) {
    Text(
        text,
        Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 16.dp),
        color = muted,
        style = MaterialTheme.typography.bodyLarge,
    )
}

/** A signed-out section: its title, why to sign in and the sign-in action. */
@Composable
private fun SignInPrompt(model: DirectoryModel, title: String, note: String) {
    Column(Modifier.fillMaxSize()) {
        ListTitle(title)
        EmptyNote(note)
        ActionBar(txt.signIn, model::openAccount, enabled = !model.busy)
    }
}

/**
 * One institute in a list: its avatar, an optional state, the name, handle, exams and the quiz
 * open for enrollment. A tap opens it.
 */
@Composable
private fun InstituteRow(item: Institute, state: String?, open: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(role = Role.Button, onClick = open)
            .heightIn(min = 72.dp).padding(horizontal = edge, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        InstituteAvatar(item, Modifier.size(44.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            state?.let { StatusLabel(it, muted = !item.published) }
            Text(item.name, color = ink, style = MaterialTheme.typography.titleMedium)
            Text("@${item.slug}", color = muted, style = MaterialTheme.typography.bodySmall)
            if (item.competitions.isNotEmpty()) Text(
                item.competitions.take(3).joinToString(" · ", transform = ::examName),
                color = muted,
                style = MaterialTheme.typography.bodySmall,
            )
            if (item.shownNextOpenQuiz.isNotBlank()) Text(
                txt.openForEnrollment(item.shownNextOpenQuiz),
                color = blue,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        JournalIcon(JournalGlyph.Forward, blue)
    }
    Rule()
}
