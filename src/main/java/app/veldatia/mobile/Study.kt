/*
 * Holds the Study tab's observable state and drives it from the news store, the reader account API
 * and the saved preferences. open takes the device's shelf through takeShelf, then calls refresh,
 * which syncs with the server, pulls reports and follows, and always re-reads the shelf at the
 * end. Screen moves go through go and back, which share one trail stack with the optional deck
 * layer. Readings, checks, reports, month pages and searches each launch coroutines on the given
 * scope and write their outcome back into Compose state. Month loads and searches cancel the
 * previous job, so only the newest one writes its result.
 */
package app.veldatia.mobile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import java.io.IOException
import java.time.YearMonth
import java.time.ZoneId
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The Study tab's state: the news shelf, its readings, checks,
 * reports and searches, and the trail of screens back.
 */
internal class Study(
    internal val news: NewsRepository,
    private val prefs: StudyPrefs,
    private val scope: CoroutineScope,
    private val alerts: AlertSchedule,
    private val clock: () -> Long = { System.currentTimeMillis() },
    val zone: ZoneId = ZoneId.systemDefault(),
    private val reader: ReaderApi = NoReader,
    private val signIn: () -> Unit = {},
    val decks: Decks? = null,
) {
    // Written only inside this class: go pushes the old value onto trail first, while open,
    // readToday and finishSetup set it directly.
    var screen by mutableStateOf(StudyScreen.Home)
        private set
    // Stack of the screens left behind, newest last; back pops from it.
    private val trail = ArrayDeque<StudyScreen>()

    init {
        // the deck layer moves through the same trail of screens
        decks?.go = ::go
        // back's Boolean result is dropped here.
        decks?.leave = { back() }
        // The shelf is re-read from the device only, with no server sync; runCatching keeps a
        // failing read from failing the launched job.
        decks?.told = { scope.launch { runCatching { takeShelf() } } }
    }

    // Filled by takeShelf: cards, read ids, tags, savedAt and nextUpdateAt all come from one
    // news.shelf() call.
    var cards by mutableStateOf<List<NewsCard>>(emptyList())
        private set
    var read by mutableStateOf<Set<String>>(emptySet())
        private set
    var tags by mutableStateOf<List<NewsTag>>(emptyList())
        private set
    var choices by mutableStateOf(StudyChoices())
        private set
    // Zero means no shelf has been saved yet; refresh reads savedAt > 0 as a shelf that was
    // already there.
    var savedAt by mutableLongStateOf(0)
        private set
    var nextUpdateAt by mutableStateOf<Long?>(null)
        private set
    var loaded by mutableStateOf(false)
        private set
    var syncing by mutableStateOf(false)
        private set
    var offline by mutableStateOf(false)
        private set
    var failure by mutableStateOf<String?>(null)
        private set
    // In milliseconds, like the default clock; it is refreshed by takeShelf, checks and answers, so
    // the day filters move only when it is.
    var now by mutableLongStateOf(clock())
        private set
    // Arrivals from the last sync that the choices show; opening a reading sets it back to zero.
    var justArrived by mutableIntStateOf(0)
        private set

    // the shelf's cards that the reader's choices show
    val shown get() = cards.filter(choices::shows)
    // Depends on now, so it moves to a new day only when now is refreshed.
    val today get() = shown.since(dayStart(now, zone))
    val unreadToday get() = today.filter { it.id !in read }

    /** Checks answered right since the start of today. */
    val rightToday get() = rightSince(checks.values, dayStart(now, zone))

    // A card counts as unread while its id is absent from read; seen adds it.
    fun unread(card: NewsCard) = card.id !in read
    // The reading shown on the Reader screen; back clears it when the screen it returns to is not
    // the Reader.
    var run by mutableStateOf<ReadingRun?>(null)
        private set
    // period and chip together select what the all-news list shows.
    var period by mutableStateOf<NewsPeriod>(NewsPeriod.Today)
        private set
    var chip by mutableStateOf<NewsTag?>(null)
        private set
    // Archive pages for a Month period, built up by loadMonth.
    var month by mutableStateOf(MonthShelf())
        private set
    var query by mutableStateOf("")
        private set
    // null means no search is active; an empty list means a search that found nothing.
    var results by mutableStateOf<List<NewsCard>?>(null)
        private set
    var searching by mutableStateOf(false)
        private set
    /** Why the archive could not be searched, when the results
     * above were narrowed from the shelf instead. */
    var searchedPhone by mutableStateOf<String?>(null)
        private set
    /** The deck cards holding the searched words. */
    var cardResults by mutableStateOf<List<CardHit>>(emptyList())
        private set
    /**
     * The decks the search found; `null` when searching them
     * failed.
     */
    var deckResults by mutableStateOf<List<Deck>?>(emptyList())
        private set

    // Written by takeShelf and openAlerts, and settable from elsewhere in the module.
    var alertList by mutableStateOf<List<AlertRow>>(emptyList())
        internal set
    var unreadAlerts by mutableIntStateOf(0)
        internal set

    // one answer per card, the newest, merged from what the store
    // remembers and what this session answered
    var checks by mutableStateOf<Map<String, CheckAnswer>>(emptyMap())
        private set
    // The card whose quick check is on screen; answerCheck reads it.
    var checking by mutableStateOf<NewsCard?>(null)
        private set
    // the cards whose reading language the reader switched in this
    // reading
    var switched by mutableStateOf<Set<String>>(emptySet())
        private set

    // the reader's reports, the report sheet being filled in, and
    // the answer on screen
    var reports by mutableStateOf<List<NewsReport>>(emptyList())
        private set
    // The report sheet on screen, null when shut; startReport fills its signedIn only while that
    // is still null.
    var sheet by mutableStateOf<ReportSheet?>(null)
        private set
    var answer by mutableStateOf<NewsReport?>(null)
        private set
    // bumped when the account's follows replace the local choice
    var fromAccount by mutableIntStateOf(0)
        private set

    /** How many follow edits this session has made: a read that
     * began before an edit must not overwrite it. */
    private var choiceEdits = 0
    /** The running fill of the month shelf; a new fill cancels it,
     * like the search. */
    private var monthJob: Job? = null
    // The running debounced search; search cancels it before starting another.
    private var searchJob: Job? = null
    /** Whether the tags have been asked of the server yet. */
    private var tagsAsked = false

    /**
     * Bring the shelf up: what the device holds first, then a
     * sync with the server.
     */
    fun open() {
        // The deck layer is opened on every call, before the shelf, whether or not the shelf has
        // loaded.
        decks?.open()
        if (screen == StudyScreen.Collections) decks?.reloadCollections()
        if (loaded) refresh() else scope.launch {
            choices = runCatching { prefs.load() }.getOrDefault(choices)
            runCatching { takeShelf() }
            // Set before refresh starts, so later open calls go straight to refresh.
            loaded = true
            // a device not yet set up asks what to follow first
            if (!choices.setUp) screen = StudyScreen.Setup
            refresh()
        }
    }

    private suspend fun takeShelf() {
        // If this read throws, nothing below runs and the state held before stays.
        val shelf = news.shelf()
        cards = shelf.cards
        read = shelf.read
        // an empty list keeps the tags already held
        if (shelf.tags.isNotEmpty()) tags = shelf.tags
        savedAt = shelf.savedAt
        nextUpdateAt = shelf.nextUpdateAt
        // Alerts are re-read on every shelf take, so the unread badge follows the store.
        val arrived = news.alerts()
        alertList = arrived
        unreadAlerts = arrived.count { !it.read }
        // the newest answer per card wins, from the store or from
        // this session
        val truth = shelf.checks.values + checks.values
        // For example, a stored answer at 100 and a session answer at 150 for the same card keep
        // the one at 150; a card answered only in this session survives a store that lacks it.
        checks = truth.groupBy { it.cardId }
            .mapValues { group -> group.value.maxBy { it.answeredAt } }
        reports = shelf.reports
        // Refreshed last, so the day filters use the time the shelf arrived.
        now = clock()
    }

    /**
     * Bring the reader's reports down when signed in, and forget
     * them when not. An unauthorized read forgets them too; any
     * other failure keeps what is held.
     */
    private suspend fun syncReports() {
        try {
            // takeReports stores what the account holds; the shelf picks it up on the next
            // takeShelf, which refresh always runs.
            if (reader.signedIn()) news.takeReports(reader.reports())
            else news.forgetReports()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the scope can stop the job; the general catch below
            // would otherwise swallow it.
            throw e
        } catch (e: ApiFailure) {
            // A 401 drops the held reports as if signed out; a failure while forgetting is
            // ignored.
            if (e.status == 401) runCatching { news.forgetReports() }
        } catch (e: Exception) {
            // unreachable: the held reports stay
        }
    }

    /**
     * Bring the account's follows down, the other half of
     * [sendFollows].
     *
     * Signed out, there is nothing left to send. An edit that
     * could not leave the device is sent before anything is read,
     * and a local edit made while the read was in flight wins
     * over it. A failed read keeps the local choice.
     */
    private suspend fun syncFollows() {
        try {
            if (!reader.signedIn()) {
                // Signed out, a pending edit is dropped rather than kept for a later account.
                prefs.followsUnsent = false
                return
            }
            // Pending local edits are sent instead of reading, so the account cannot overwrite
            // them.
            if (prefs.followsUnsent) return sendFollows()
            // The edit count before the read; if keep runs while follows() is in flight, the count
            // moves and the read result is discarded.
            val edits = choiceEdits
            val followed = reader.follows()
            if (edits != choiceEdits || prefs.followsUnsent) return
            if (followed == null) {
                // an account that holds nothing is given the set-up
                // choice
                if (choices.setUp) reader.keepFollows(choices.followed)
            } else if (followed != choices.followed) {
                // The account's follows are taken into the choice, saved, and fromAccount is
                // bumped so the screen can see the replacement.
                choices = choices.taking(followed)
                prefs.save(choices)
                fromAccount++
                // a chip the new choice no longer follows is dropped,
                // topics aside
                chip = chip?.takeIf { choices.follows(it) || it.kind == "topic" }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // offline: the local choice stands
        }
    }

    /** Send the current choice; the unsent mark clears unless
     * another edit came in meanwhile. */
    private suspend fun sendFollows() {
        val edits = choiceEdits
        reader.keepFollows(choices.followed)
        // If keep ran while keepFollows was in flight, the mark stays so the newer choice is sent
        // later; a throw from keepFollows leaves it set as well.
        if (edits == choiceEdits) prefs.followsUnsent = false
    }

    /**
     * Sync with the server, then re-read what the device holds.
     * Never runs twice at once.
     */
    fun refresh() {
        if (syncing) return
        // Set before the launch, so a call arriving while the job runs returns at once.
        syncing = true
        scope.launch {
            try {
                // Read before the sync, because the takeShelf in finally updates savedAt.
                val hadShelf = savedAt > 0
                try {
                    // For example, if 5 cards arrive and 3 match the choices, justArrived becomes
                    // 3 when a shelf was saved before, else 0.
                    val arrived = news.sync().filter(choices::shows)
                    // only a shelf that was already there counts new
                    // arrivals
                    justArrived = if (hadShelf) arrived.size else 0
                    // A successful sync clears both error marks; each failure below sets only its
                    // own mark and leaves the other as it was.
                    offline = false
                    failure = null
                    if (!tagsAsked || tags.isEmpty()) {
                        // asked again until a non-empty list is held
                        tags = news.refreshTags()
                        tagsAsked = true
                    }
                    // Reports, then follows; each swallows its own failures except cancellation,
                    // so neither stops the other.
                    syncReports()
                    syncFollows()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: ApiFailure) {
                    // only an unreachable server reads as offline
                    failure = e.message
                } catch (e: IOException) {
                    offline = true
                } catch (e: Exception) {
                    failure = txt.newsNotRead
                } finally {
                    // The shelf is re-read whatever happened, so anything the sync stored shows; a
                    // failing read is ignored.
                    runCatching { takeShelf() }
                }
            } finally {
                // Cleared in the outer finally, so even a cancelled job lets the next refresh run.
                syncing = false
            }
        }
    }

    internal fun go(next: StudyScreen) {
        // Every forward move pushes the current screen, so back returns to it.
        trail.addLast(screen)
        screen = next
    }

    /** Back to home, and read what is still unread today, else all
     * of today, newest first. */
    fun readToday() {
        // With the trail cleared, the reading opened below pushes only Home, so back from it lands
        // there.
        trail.clear()
        screen = StudyScreen.Home
        // For example, with 4 cards today and 1 unread, the reading holds just that one, marked
        // unread; with all 4 read, it holds all 4 and unread is false.
        val start = unreadToday.ifEmpty { today }.newestFirst()
        if (start.isNotEmpty()) read(start, 0, unread = unreadToday.isNotEmpty())
    }

    /**
     * Back one screen.
     *
     * @return true when something was popped, false at a root.
     */
    fun back(): Boolean {
        // Home and Setup are roots; false leaves the system back action to the caller.
        if (screen == StudyScreen.Home || screen == StudyScreen.Setup) return false
        val left = screen
        // An empty trail falls back to Home.
        screen = trail.removeLastOrNull() ?: StudyScreen.Home
        // Leaving the Reader for any other screen ends the reading; returning onto the Reader
        // keeps it.
        if (screen != StudyScreen.Reader) run = null
        // the deck layer hears which screen was left
        decks?.left(left)
        // the collections are re-read when shown again
        if (screen == StudyScreen.Collections) decks?.reloadCollections()
        return true
    }

    /** Save the setup and go home. */
    fun finishSetup(chosen: StudyChoices) {
        // setUp is forced true, so the next open does not show Setup again.
        keep(chosen.copy(setUp = true))
        trail.clear()
        screen = StudyScreen.Home
    }

    /** Save what the reader picked and go back. */
    fun saveTags(chosen: StudyChoices) {
        keep(chosen.copy(setUp = true))
        // back's result is ignored; from a root screen nothing moves.
        back()
    }

    /**
     * Keep a choice, and send the follows to the account when they
     * changed or are still unsent. The unsent mark is set before
     * sending, so a send that never lands is made again later.
     */
    private fun keep(value: StudyChoices) {
        // Kept to tell whether the follow set changed.
        val before = choices.followed
        choices = value
        prefs.save(value)
        // The alert schedule follows every save, even when the follows are unchanged.
        alerts.apply(value.alerts)
        // a chip the new choice no longer follows is dropped, topics
        // aside
        chip = chip?.takeIf { value.follows(it) || it.kind == "topic" }
        // Nothing is sent when the follows are equal and no earlier send is pending.
        if (value.followed == before && !prefs.followsUnsent) return
        // Bumping the count makes a syncFollows read already in flight drop its result.
        choiceEdits++
        prefs.followsUnsent = true
        scope.launch {
            try {
                if (reader.signedIn()) sendFollows()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // out of reach: the unsent mark stays for the next sync
            }
        }
    }

    /**
     * Open cards to read, starting at [at]. [unread] marks a
     * reading of unread cards; the cards still unread when it
     * opens are remembered with it.
     */
    fun read(list: List<NewsCard>, at: Int = 0, unread: Boolean = false) {
        // An empty list opens nothing and leaves all state as it was.
        if (list.isEmpty()) return
        // opening a reading clears the new-arrivals count
        justArrived = 0
        // a fresh reading starts with no language switched
        switched = emptySet()
        // Out-of-range starts are clamped: with 3 cards, at = 7 opens at 2 and at = -1 opens at 0.
        val opening = at.coerceIn(list.indices)
        // Taken before any card is marked seen, so the reading remembers what was unread when it
        // opened.
        val unreadIds = list.filter { this.unread(it) }.map { it.id }.toSet()
        run = ReadingRun(list, opening, unread, unreadIds)
        go(StudyScreen.Reader)
    }

    /**
     * Move the open reading's start to the card, so coming back
     * lands on it.
     */
    private fun holdPlace(card: NewsCard) {
        val current = run ?: return
        val at = current.cards.indexOfFirst { it.id == card.id }
        // A card not in the reading, or already at its start, leaves run unchanged.
        if (at < 0 || at == current.start) return
        run = current.copy(start = at)
    }

    /** The language the card is read in, switched or not. */
    fun language(card: NewsCard) = card.readIn(card.id in switched)

    fun switchLanguage(card: NewsCard) {
        // A second switch on the same card removes its id again.
        switched = if (card.id in switched) switched - card.id else switched + card.id
    }

    /** The reader's marked answer to a card, if they answered. */
    fun answered(card: NewsCard): CheckAnswer? = card.answered(checks)

    /** Start a card's check, when it carries one. */
    fun openCheck(card: NewsCard) {
        // A card without a quick check opens nothing and leaves the reading's place unchanged.
        if (card.quickCheck == null) return
        // Keeps the reading's place, so coming back lands on this card.
        holdPlace(card)
        now = clock()
        checking = card
        go(StudyScreen.QuickCheck)
    }

    /** Mark the option the reader picked; a card is answered once. */
    fun answerCheck(choice: Int) {
        val card = checking ?: return
        val ask = card.quickCheck ?: return
        // A second answer, or an index outside the options, is ignored; with 4 options, choice 4
        // does nothing.
        if (answered(card) != null || choice !in ask.options.indices) return
        now = clock()
        // Held in this session's checks at once; takeShelf later merges it with the store, and the
        // newest answer wins.
        checks = checks + (card.id to CheckAnswer(
            card.id,
            ask.question,
            choice,
            choice == ask.correct,
            now,
        ))
        // the answer is judged here; saving it is best effort
        scope.launch { runCatching { news.answerCheck(card, choice) } }
    }

    /** The open report of a card, when the reader has one waiting. */
    fun reported(card: NewsCard) = reports.firstOrNull { it.cardId == card.id && it.open }

    /** Open the report sheet for a card, and ask whether the reader
     * is signed in. */
    fun startReport(card: NewsCard) {
        // A new sheet replaces any open one, with signedIn not yet known.
        sheet = ReportSheet(card)
        scope.launch {
            val who = runCatching { reader.signedIn() }.getOrDefault(false)
            // The answer lands only on a sheet still open on the same card and not yet told;
            // otherwise the current sheet, or null, stays.
            sheet = sheet?.takeIf { it.card.id == card.id && it.signedIn == null }
                ?.copy(signedIn = who)
                ?: sheet
        }
    }

    /** Send the report on the open sheet; the sheet then shows it
     * sent, or why it was not. */
    fun sendReport(reason: ReportReason, note: String) {
        val opened = sheet ?: return
        // A send in flight or already done ignores repeats.
        if (opened.sending || opened.sent != null) return
        // Marked sending before the launch, so a quick second tap is refused.
        sheet = opened.copy(sending = true)
        scope.launch {
            val next = try {
                val (report, reply) = reader.report(
                    opened.card.id, reason.key, note.trim().take(REPORT_NOTE_MAX),
                )
                // A failure to store the report locally does not undo the sent state.
                runCatching { news.keepReport(report, reply) }
                // The new report goes first, replacing any held one with the same id.
                reports = listOf(report) + reports.filterNot { it.id == report.id }
                opened.copy(signedIn = true, sent = report)
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiFailure) {
                // signed out: the sheet asks for a sign-in
                if (e.status == 401) opened.copy(signedIn = false)
                else opened.copy(signedIn = true,
                    problem = e.message ?: txt.reportNotSent)
            } catch (e: IOException) {
                opened.copy(signedIn = true, problem = txt.reportNotSentOffline)
            } catch (e: Exception) {
                opened.copy(signedIn = true, problem = txt.reportNotSentTryAgain)
            }
            // only a sheet still open on the same card takes the outcome
            if (sheet?.card?.id == opened.card.id) sheet = next
        }
    }

    /**
     * Shut the sheet, and sync when the sent report was already
     * closed.
     */
    fun closeReport() {
        val opened = sheet
        // Only a sent report that is no longer open counts as answered and starts a sync.
        val answered = opened?.sent?.takeIf { !it.open }
        sheet = null
        if (answered != null) refresh()
    }

    /** Close the sheet and sign in, keeping the reading's place. */
    fun signInToReport() {
        // The place is kept before the sheet is dropped, while its card is still known.
        sheet?.let { holdPlace(it.card) }
        sheet = null
        signIn()
    }

    /** Save a card to a deck, keeping the reading's place. */
    fun startSave(card: NewsCard) {
        // Without a deck layer, only the place is kept.
        holdPlace(card)
        decks?.startSave(card)
    }

    /**
     * Open what a deck notice points at: its news card when the
     * shelf holds it, else its deck, else all news.
     */
    fun openNotice(id: String) {
        val d = decks
        val notice = d?.notice(id)
        when {
            d == null || notice == null -> openAll()
            else -> {
                // A withdrawn notice never opens news, even when its card is on the shelf.
                val held = notice.takeUnless { it.withdrawn }?.newsId?.let { held(it) }
                if (held != null) {
                    // Opened as a one-card reading.
                    read(listOf(held))
                } else if (!d.openNoticeDeck(notice)) {
                    openAll()
                }
            }
        }
    }

    /**
     * Open the answer to a report; nothing opens when it cannot be
     * read.
     */
    fun openAnswer(report: String) {
        scope.launch {
            // Any failure, or a null report, returns without moving screens.
            val opened = runCatching { news.report(report) }.getOrNull() ?: return@launch
            now = clock()
            answer = opened
            go(StudyScreen.Answer)
        }
    }

    /** Whether the card is saved in one of the reader's decks. */
    fun saved(card: NewsCard) = decks?.savedIn(card.id) != null

    /** A card on the shelf by its id, if it is still there. */
    fun held(card: String) = cards.firstOrNull { it.id == card }

    /** Open the reading of what is unread today. */
    fun readNew() {
        // Unlike readToday, an empty unread list opens nothing.
        val start = unreadToday.newestFirst()
        if (start.isNotEmpty()) read(start, 0, unread = true)
    }

    /** Mark a card read, here and on the server. */
    fun seen(card: NewsCard) {
        // A card already read sends nothing.
        if (card.id in read) return
        read = read + card.id
        // The local mark stays even when the server call fails.
        scope.launch { runCatching { news.markRead(listOf(card.id)) } }
    }

    fun openAll(start: NewsPeriod = NewsPeriod.Today) {
        if (period != start || chip != null) {
            period = start
            chip = null
        }
        // Always lands on the given span with no chip.
        go(StudyScreen.AllNews)
    }

    /** Open the search. */
    fun openSearch() = go(StudyScreen.Search)

    /** Open the reader's tag choices. */
    fun openTags() = go(StudyScreen.MyTags)

    /**
     * Open the alerts, re-reading them and marking them read.
     */
    fun openAlerts() {
        // The screen moves first; the list and the badge update when the store answers.
        go(StudyScreen.Alerts)
        scope.launch {
            // If either call fails, the steps after it, including clearing the badge, are skipped.
            runCatching {
                alertList = news.alerts()
                news.readAlerts()
                unreadAlerts = 0
            }
        }
    }

    /** Move to another span, dropping the chip. */
    fun pick(next: NewsPeriod) {
        period = next
        chip = null
        (next as? NewsPeriod.Month)?.let { loadMonth(it.month, more = false) }
    }
    fun pick(tag: NewsTag?) {
        chip = tag
        (period as? NewsPeriod.Month)?.let { loadMonth(it.month, more = false) }
    }

    /** Load the month's next archive page, when there is one. */
    fun moreOfMonth() {
        val held = month
        val span = period as? NewsPeriod.Month ?: return
        // Nothing more loads when the cursor is empty or a page is already loading.
        if (held.next.isEmpty() || held.loading) return
        loadMonth(span.month, more = true)
    }

    /** Load the month again from its first page. */
    fun retryMonth() {
        val span = period as? NewsPeriod.Month ?: return
        loadMonth(span.month, more = false)
    }

    private fun loadMonth(target: YearMonth, more: Boolean) {
        // Cancelling first keeps an older page from overwriting a newer load.
        monthJob?.cancel()
        // A fresh load starts from an empty shelf; more keeps the cards and cursor so the page
        // appends.
        val held = if (more) month else MonthShelf()
        month = held.copy(loading = true, offline = false, failure = null)
        // Read before the launch, so the request uses the topic at call time.
        val topic = chip
        monthJob = scope.launch {
            try {
                val page = news.archive(
                    month = target.toString(),
                    search = null,
                    topic = topic,
                    cursor = held.next.ifEmpty { null },
                )
                // Cards append: 20 held plus 20 new gives 40.
                month = MonthShelf(
                    cards = held.cards + page.cards,
                    next = page.next,
                    // a page without a total keeps the total and
                    // topics already held
                    total = page.total ?: held.total,
                    topics = if (page.total != null) page.topics else held.topics,
                )
            } catch (e: CancellationException) {
                throw e
            } catch (failure: ApiFailure) {
                // Failures keep the cards held before the call, so a failed next page leaves the
                // earlier pages shown.
                month = held.copy(loading = false, failure = failure.message)
            } catch (e: IOException) {
                month = held.copy(loading = false, offline = true)
            } catch (e: Exception) {
                month = held.copy(loading = false, failure = txt.monthNotRead)
            }
        }
    }

    /**
     * Search the archive, with the shelf as the fallback when the
     * archive cannot be asked.
     *
     * The delay lets typing settle before anything is asked.
     */
    fun search(text: String) {
        // query follows every keystroke, before the delay.
        query = text
        searchJob?.cancel()
        // Blank text clears every result and stops the search.
        if (text.isBlank()) {
            results = null
            cardResults = emptyList()
            deckResults = emptyList()
            searching = false
            return
        }
        searching = true
        searchJob = scope.launch {
            // A newer keystroke cancels the job here, so only the last text is searched.
            delay(300)
            // the decks are searched alongside the archive
            val listed = decks?.let { d -> async { searchListed(d, text) } }
            // The deck card hits are read before the archive call, while the deck search runs
            // alongside.
            cardResults = decks?.cardsHolding(text) ?: emptyList()
            try {
                val page = news.archive(month = null, search = text.trim(), topic = null, cursor = null)
                // Archive hits are filtered by the reader's choices, like the shelf.
                results = page.cards.filter(choices::shows)
                searchedPhone = null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                results = shown.searchNews(text)
                // no connection, or a server that did not answer
                searchedPhone = if (e is IOException && e !is ApiFailure)
                    txt.noConnection else txt.searchNotAnswering
            }
            // No deck layer gives an empty list; a failed deck search gives null, and cancellation
            // is rethrown.
            deckResults = when (val found = listed?.await()) {
                null -> emptyList()
                else -> found.getOrElse { if (it is CancellationException) throw it else null }
            }
            // Reached only when the job ran to its end; a cancelled job leaves the flag to the
            // call that replaced it.
            searching = false
        }
    }
}

/** The wording of the study day, in whichever language the learner chose. */
private val txt: StudyText get() = studyText
