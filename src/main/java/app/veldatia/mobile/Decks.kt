/*
 * Holds the Compose state behind the study screens for the user's decks and turns screen intents
 * into repository calls launched on the given scope. Each repository write or sync is followed by
 * takeShelf. It reloads the device shelf and rebuilds events, notices and saved news cards.
 * Through recount it also rebuilds the per-deck standings and the seven-day history. Busy flags
 * such as syncing, saving, adding, rating and the sheets' busy fields drop repeat taps while a
 * call is running. The host must set the go, leave and told callbacks, and call left when a screen
 * is popped so that screen's state is cleared.
 */
package app.veldatia.mobile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.IOException
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private val txt: DeckScreensText get() = deckScreensText

/**
 * The deck surface's state holder. Screens read its state and call the intents
 * below; navigation is handed back through [go] and [leave].
 */
class Decks(
    private val store: DeckRepository,
    private val scope: CoroutineScope,
    private val clock: () -> Long = { System.currentTimeMillis() },
    val zone: ZoneId = ZoneId.systemDefault(),
    private val signIn: () -> Unit = {},
    private val reminders: ReminderSchedule = ReminderSchedule { },
) {
    // The listing load currently running, kept so that loadListing can cancel it when a newer
    // query or filter replaces it.
    private var listJob: Job? = null

    /** Guards against a second rating landing while one is still being stored. */
    private var rating = false

    // Callbacks supplied by the host, each a no-op until set. go pushes a screen and leave pops
    // one. takeShelf calls told when the list of notice ids changes.
    var go: (StudyScreen) -> Unit = {}
    var leave: () -> Unit = {}
    var told: () -> Unit = {}

    // loaded becomes true after the first shelf read in open, so later calls to open go straight
    // to sync.
    var loaded by mutableStateOf(false)
        private set
    // null until the first check has answered, then true or false from store.signedIn, store.sync
    // or a 401 response.
    var signedIn by mutableStateOf<Boolean?>(null)
        private set
    var decks by mutableStateOf<List<DeckStanding>>(emptyList())
        private set
    // The day number from dayOf for the current clock. It is refreshed by every recount, so the
    // standings and the history follow the device's day.
    var today by mutableLongStateOf(dayOf(clock(), zone))
        private set

    /** The last seven days, true where the user revised. */
    var days by mutableStateOf(List(7) { false })
        private set
    var revisedToday by mutableIntStateOf(0)
        private set
    var syncing by mutableStateOf(false)
        private set
    var offline by mutableStateOf(false)
        private set
    var failure by mutableStateOf<String?>(null)
        private set

    /** Reviews captured but not yet delivered. */
    var unsent by mutableIntStateOf(0)
        private set

    // Both counts are computed on each read from decks, so they change whenever recount replaces
    // the standings.
    val dueCount: Int get() = decks.sumOf { it.dueCount }
    val dueDecks: Int get() = decks.count { it.dueCount > 0 }

    // shelf is the last snapshot from store.shelf. events maps a card id to its review events;
    // rate extends it locally, and the next takeShelf replaces it.
    private var shelf: DeckShelf = DeckShelf()
    private var events: Map<String, List<ReviewEvent>> = emptyMap()

    var listing by mutableStateOf<DeckListing?>(null)
        private set
    var listingBusy by mutableStateOf(false)
        private set
    var listingProblem by mutableStateOf<String?>(null)
        private set
    // query is capped at 60 characters by search. exam is the slug passed with it to
    // store.listing, with null meaning no filter.
    var query by mutableStateOf("")
        private set
    var exam by mutableStateOf<String?>(null)
        private set
    // previewOf is the deck being previewed; loadPreview stores a fetched preview only if its id
    // still matches this.
    var previewOf by mutableStateOf<Deck?>(null)
        private set
    var preview by mutableStateOf<DeckPreview?>(null)
        private set
    var previewProblem by mutableStateOf<String?>(null)
        private set
    // adding holds the id of the deck being added and also acts as the lock that makes add ignore
    // a second call while one runs.
    var adding by mutableStateOf<String?>(null)
        private set
    var addProblem by mutableStateOf<String?>(null)
        private set
    var askSignIn by mutableStateOf(false)
        private set
    var deckId by mutableStateOf<String?>(null)
        private set

    /** The deck open on screen. */
    val deck: DeckStanding?
        get() = decks.firstOrNull { it.mine.id == deckId }

    var cardQuery by mutableStateOf("")
        private set
    var cardFilter by mutableStateOf(CardFilter.All)
        private set
    var draft by mutableStateOf<SettingsDraft?>(null)
        private set
    var saving by mutableStateOf(false)
        private set
    var settingsProblem by mutableStateOf<String?>(null)
        private set
    var confirm by mutableStateOf<DeckConfirm?>(null)
        private set
    var session by mutableStateOf<ReviewSession?>(null)
        private set
    var summary by mutableStateOf<SessionSummary?>(null)
        private set
    var emptyDeck by mutableStateOf<String?>(null)
        private set
    var report by mutableStateOf<CardReportSheet?>(null)
        private set
    var saveSheet by mutableStateOf<SaveSheet?>(null)
        private set
    var savedBanner by mutableStateOf<SavedBanner?>(null)
        private set
    var cardDraft by mutableStateOf<CardDraft?>(null)
        private set
    var askDelete by mutableStateOf(false)
        private set
    var deleteProblem by mutableStateOf<String?>(null)
        private set
    var notices by mutableStateOf<List<DeckNotice>>(emptyList())
        private set

    /** Saved news cards, keyed by the news item they came from. */
    private var savedCards by mutableStateOf<Map<String, DeckCard>>(emptyMap())

    // Reads the raw shelf rather than the standings, so it reflects the last takeShelf.
    fun added(deck: String): Boolean = shelf.decks.any { it.id == deck }

    // ── reading the library ─────────────────────────────────────────────────

    /** Take the shelf off the device first, then reach for the server. */
    fun open() {
        // Later calls only sync. The first call reads the device shelf, checks sign-in and marks
        // loaded before syncing, so device data is shown even when the server cannot be reached. A
        // failing local read is swallowed, and signedIn stays null if the check throws.
        scope.launch {
            if (loaded) {
                sync()
                return@launch
            }
            runCatching { takeShelf() }
            signedIn = runCatching { store.signedIn() }.getOrNull()
            loaded = true
            sync()
        }
    }

    // Replaces every shelf-derived value in one pass; an exception from store.shelf reaches the
    // caller. told fires only when the ordered notice ids differ, for example [a, b] becoming [a,
    // b, c] or [b, a]. Reminders are switched on when any deck has its reminder set.
    private suspend fun takeShelf() {
        shelf = store.shelf()
        events = shelf.events
        unsent = shelf.unsent
        val before = notices.map { it.id }
        notices = shelf.notices
        if (before != notices.map { it.id }) told()
        // Only cards with a newsId are indexed. If two cards carry the same newsId, toMap keeps
        // the one met last.
        savedCards = shelf.cards.values.flatten().mapNotNull { card -> card.newsId?.let { it to card } }.toMap()
        recount()
        reminders.apply(shelf.decks.any { it.reminder })
    }

    // Builds standings from shelf and the in-memory events, so it must run after events changes.
    // It re-reads the clock first so today matches the moment of counting.
    private fun recount() {
        today = dayOf(clock(), zone)
        decks = shelf.decks.map { DeckStanding(it, shelf.cards[it.id] ?: emptyList(), events, today, zone) }
        val all = events.values.flatten()
        days = studyDays(all, today)
        revisedToday = app.veldatia.mobile.revisedToday(all, today)
    }

    /** Re-read with the server. A no-op while a pass is already running. */
    fun sync() {
        // syncing is set before launching, so a second call made before the coroutine starts is
        // still dropped.
        if (syncing) return
        syncing = true
        scope.launch {
            try {
                // store.sync returns the sign-in state; a successful pass clears the offline flag
                // and any earlier failure message.
                signedIn = store.sync()
                offline = false
                failure = null
            } catch (gone: CancellationException) {
                throw gone
            } catch (gone: ApiFailure) {
                // A 401 marks the user signed out instead of showing an error. Other API failures
                // show their message.
                if (gone.status == 401) signedIn = false
                else failure = gone.message
            } catch (gone: IOException) {
                offline = true
                // If the local sign-in check also fails, the previous signedIn value is kept.
                signedIn = runCatching { store.signedIn() }.getOrDefault(signedIn)
            } catch (gone: Exception) {
                failure = txt.decksNotRead
            } finally {
                // The shelf is re-read whether the sync succeeded or failed, so device data shows
                // in both cases; syncing clears only after that read.
                runCatching { takeShelf() }
                syncing = false
            }
        }
    }

    /** Deliver what is waiting and read back how much is still unsent. */
    private fun send() {
        // Errors from push are ignored. unsent keeps its old value if the count cannot be read.
        scope.launch {
            runCatching { store.push() }
            unsent = runCatching { store.unsent() }.getOrDefault(unsent)
        }
    }

    // Unlike send, this suspends and hands back the remaining count, giving 0 when the count
    // cannot be read.
    suspend fun unsentAfterSending(): Int {
        runCatching { store.push() }
        return runCatching { store.unsent() }.getOrDefault(0)
    }

    /** Forget the signed-in user on this device. */
    suspend fun forget() {
        // A failing store.forget is ignored, and the clearing below still happens. The session,
        // summary, open deck, drafts, save sheet and banner are dropped. The user is marked signed
        // out, and the shelf is re-read so screens show what is left on the device.
        runCatching { store.forget() }
        session = null
        summary = null
        deckId = null
        draft = null
        saveSheet = null
        savedBanner = null
        cardDraft = null
        signedIn = false
        runCatching { takeShelf() }
    }

    fun openSignIn() = signIn()

    // ── bringing a deck onto the shelf ──────────────────────────────────────

    fun openCollections() {
        go(StudyScreen.Collections)
        loadListing()
    }

    fun search(text: String) {
        // The 300 ms wait debounces typing: each keystroke cancels the previous job in loadListing
        // before its wait ends.
        query = text.take(60)
        loadListing(300L)
    }

    fun pickExam(slug: String?) {
        exam = slug
        loadListing()
    }

    fun reloadCollections() = loadListing()

    /** Replace any listing still loading; [wait] debounces typing. */
    private fun loadListing(wait: Long = 0L) {
        // A replaced job never reaches the line that clears listingBusy; the newer job clears it
        // when it finishes.
        listJob?.cancel()
        listJob = scope.launch {
            delay(wait)
            listingBusy = true
            listingProblem = null
            try {
                // query and exam are read after the wait, so the request uses the latest text
                // rather than the text at the time of the call.
                listing = store.listing(query.trim(), exam)
            } catch (gone: CancellationException) {
                throw gone
            } catch (gone: ApiFailure) {
                listingProblem = gone.message
            } catch (gone: IOException) {
                listingProblem = txt.decksNotRead
            }
            listingBusy = false
        }
    }

    // Searches the held standings in memory without a server call.
    fun cardsHolding(text: String): List<CardHit> = decks.searchAllCards(text)

    // Asks the server with the text trimmed and capped at 60 characters and no exam filter;
    // failures reach the caller.
    suspend fun decksHolding(text: String): List<Deck> = store.listing(text.trim().take(60), null).decks

    /** A deck already held opens; any other is previewed first. */
    fun openListed(deck: Deck) {
        if (added(deck.id)) {
            openDeck(deck.id)
            return
        }
        // The earlier preview, its error and any add error are cleared before the screen opens, so
        // it starts blank until loadPreview answers.
        previewOf = deck
        preview = null
        previewProblem = null
        addProblem = null
        go(StudyScreen.DeckPreview)
        loadPreview()
    }

    fun loadPreview() {
        val id = previewOf?.id ?: return
        scope.launch {
            try {
                val found = store.preview(id)
                // A result for a deck the user has since left or swapped for another is dropped.
                if (previewOf?.id == id) {
                    preview = found
                    previewProblem = null
                }
            } catch (gone: CancellationException) {
                throw gone
            } catch (gone: ApiFailure) {
                if (previewOf?.id == id) previewProblem = gone.message
            } catch (gone: IOException) {
                if (previewOf?.id == id) previewProblem = txt.deckNotRead
            }
        }
    }

    /** Add a deck to this account's library; without an account the user is asked to sign in. */
    fun add(deck: Deck, fromPreview: Boolean = false) {
        // Only one add runs at a time. Sign-in is checked first, and a signed-out user or a 401
        // raises askSignIn rather than an error message.
        if (adding != null) return
        adding = deck.id
        addProblem = null
        scope.launch {
            try {
                if (!store.signedIn()) {
                    signedIn = false
                    askSignIn = true
                    return@launch
                }
                signedIn = true
                store.add(deck.id)
                // The shelf is re-read so that added() sees the new deck; only then is the preview
                // screen closed when the add came from there.
                takeShelf()
                if (fromPreview) leave()
            } catch (gone: CancellationException) {
                throw gone
            } catch (gone: ApiFailure) {
                if (gone.status == 401) {
                    signedIn = false
                    askSignIn = true
                } else {
                    addProblem = gone.message
                }
            } catch (gone: IOException) {
                addProblem = txt.deckNotAdded
            } finally {
                // finally also runs for the early return@launch, so adding clears on every path,
                // including the sign-in prompt.
                adding = null
            }
        }
    }

    fun signInToAdd() {
        // The prompt closes before the host's sign-in flow is started.
        askSignIn = false
        signIn()
    }

    fun dismissSignIn() {
        askSignIn = false
    }

    /** Start a deck of the user's own under [name] and open it. */
    fun startDeck(name: String) {
        // The name is tidied as saveSettings tidies a new name; a blank one stops before any call.
        val shown = name.trim().replace(Regex("\\s+"), " ")
        if (shown.isEmpty()) {
            settingsProblem = txt.deckNeedsName
            return
        }
        var made: Deck? = null
        settle({ txt.deckNotAdded }, { made?.let { openDeck(it.id) } }) { made = store.create(shown) }
    }

    // ── inside a deck ───────────────────────────────────────────────────────

    fun openDeck(id: String) {
        deckId = id
        go(StudyScreen.Deck)
    }

    fun openCards() {
        // The card search and filter reset each time the card list opens.
        cardQuery = ""
        cardFilter = CardFilter.All
        go(StudyScreen.DeckCards)
    }

    fun searchCards(text: String) {
        cardQuery = text.take(60)
    }

    fun filterCards(filter: CardFilter) {
        cardFilter = filter
    }

    fun openSettings() {
        val mine = deck?.mine ?: return
        // The draft copies the deck's current settings plus the reminder time kept on the device.
        // The name is filled only for decks of kind own, so other decks cannot be renamed from the
        // draft.
        draft = SettingsDraft(
            mine.id,
            mine.settings.newPerDay,
            mine.settings.order,
            mine.reminder,
            mine.settings.takeUpdates,
            if (mine.deck.kind == "own") mine.deck.title else null,
            reminders.time,
        )
        settingsProblem = null
        go(StudyScreen.DeckSettings)
    }

    fun edit(change: (SettingsDraft) -> SettingsDraft) {
        // Does nothing when no draft is open.
        draft = draft?.let(change)
    }

    /** Carry out a settings write, refresh the shelf, then run [after]; on failure show the reason. */
    private fun settle(
        problem: () -> String,
        after: () -> Unit = {},
        work: suspend () -> Unit,
    ) {
        // A call made while another write is saving is dropped without a message. The shelf is
        // re-read before after runs, so any screen that after returns to already sees the new
        // data. An ApiFailure without a message falls back to problem().
        if (saving) return
        saving = true
        settingsProblem = null
        scope.launch {
            try {
                work()
                takeShelf()
                after()
            } catch (gone: CancellationException) {
                throw gone
            } catch (gone: ApiFailure) {
                settingsProblem = if (gone.status == 401) txt.signInAgain else gone.message ?: problem()
            } catch (gone: IOException) {
                settingsProblem = problem()
            } finally {
                saving = false
            }
        }
    }

    fun saveSettings() {
        val chosen = draft ?: return
        val mine = deck?.mine ?: return
        val settings = mine.settings.copy(
            newPerDay = chosen.newPerDay,
            order = chosen.order,
            takeUpdates = chosen.takeUpdates,
        )
        // Runs of whitespace collapse to one space, so "  My   deck " becomes "My deck". A name
        // that trims to empty stops here before any call.
        val name = chosen.name?.trim()?.replace(Regex("\\s+"), " ")
        if (name != null && name.isEmpty()) {
            settingsProblem = txt.deckNeedsName
            return
        }
        // renamed stays null when the name is unchanged or the deck has no editable name, so the
        // store is asked to rename only on a real change.
        val renamed = if (name != null && name != mine.deck.title) name else null
        settle({ txt.settingsNotSaved }, { leave() }) {
            store.change(mine.id, settings, chosen.reminder, false, renamed)
            // The reminder time lives on the device, so it moves only after the server accepted the rest.
            reminders.moveTo(chosen.reminderAt)
        }
    }

    fun ask(what: DeckConfirm?) {
        confirm = what
    }

    fun startAgain() {
        confirm = null
        val mine = deck?.mine ?: return
        settle({ txt.deckNotStartedAgain }, { leave() }) {
            // Same call as saveSettings, but with the deck's own settings and reminder and with
            // the fourth argument true instead of false.
            store.change(mine.id, mine.settings, mine.reminder, true)
        }
    }

    fun remove() {
        confirm = null
        val mine = deck?.mine ?: return
        // Leaves the settings screen and then the deck itself.
        settle({ txt.deckNotRemoved }, { leave(); leave(); deckId = null }) {
            store.remove(mine.id)
        }
    }

    // Matches the card's deckId against the shelf, giving null when that deck is no longer held.
    private fun deckOf(card: DeckCard): MyDeck? = shelf.decks.firstOrNull { it.id == card.deckId }

    /** The schedule of a card, folded from its events against its deck's start. */
    fun schedule(card: DeckCard): CardSchedule? =
        foldReviews(events[card.id] ?: emptyList(), deckOf(card)?.settings?.startedAt)

    // ── studying ────────────────────────────────────────────────────────────

    private fun begin(title: String, deckIds: List<String>, queue: List<SessionCard>, look: Boolean = false) {
        // An empty queue goes to the empty screen and leaves session and summary untouched.
        // Otherwise the queue size becomes the session's total, and look mode starts revealed so
        // the answer shows at once.
        if (queue.isEmpty()) {
            go(StudyScreen.ReviewEmpty)
            return
        }
        summary = null
        session = ReviewSession(
            title,
            deckIds,
            queue,
            queue.size,
            startedAt = clock(),
            shown = look,
            look = look,
        )
        go(StudyScreen.Review)
    }

    /** Begin a session over the due cards of one deck, or of all of them. */
    fun start(deck: String? = null, topic: String? = null) {
        // recount runs first so due counts match the current clock before the queue is built.
        // emptyDeck remembers the deck studied so that more can put it first. One chosen deck
        // supplies its title; none or several give the all-decks title.
        recount()
        emptyDeck = deck
        val chosen = decks.filter { deck == null || it.mine.id == deck }
        val queue = chosen.flatMap { standing ->
            standing.queue(topic).map { SessionCard(it.card, standing.mine) }
        }
        begin(
            chosen.singleOrNull()?.mine?.deck?.shownTitle ?: txt.allDecks,
            chosen.map { it.mine.id },
            queue,
        )
    }

    // Keeps the order of the standings, not the order of ids. Ids not found in any deck are
    // skipped.
    private fun cards(ids: Collection<String>): List<SessionCard> = decks.flatMap { standing ->
        standing.cards.filter { it.card.id in ids }.map { SessionCard(it.card, standing.mine) }
    }

    private fun practise(ids: Collection<String>) {
        val queue = cards(ids)
        // The title and deck ids come from the decks the cards actually belong to, so cards from
        // two decks give the all-decks title.
        val held = queue.map { it.deck }.distinctBy { it.id }
        begin(held.singleOrNull()?.deck?.shownTitle ?: txt.allDecks, held.map { it.id }, queue)
    }

    fun heldCard(id: String): DeckCard? = decks.firstNotNullOfOrNull { standing ->
        standing.cards.firstOrNull { it.card.id == id }?.card
    }

    /** Open one card on its own, shown without rating. */
    fun look(card: DeckCard) {
        // A card whose deck is not on the shelf opens nothing.
        val deck = deckOf(card) ?: return
        begin(deck.deck.shownTitle, listOf(deck.id), listOf(SessionCard(card, deck)), true)
    }

    fun showAnswer() {
        session = session?.copy(shown = true)
    }

    fun rate(given: Rating) {
        val now = session ?: return
        val current = now.current ?: return
        // Look sessions cannot be rated, and a tap while the previous rating is still being stored
        // is dropped.
        if (rating || now.look) return
        rating = true
        scope.launch {
            try {
                val event = store.rate(current.card, given, zone)
                // The event is appended locally so recount can update due counts at once, without
                // waiting for a shelf read. unsent counts it as pending.
                events = events + (current.card.id to ((events[current.card.id] ?: emptyList()) + event))
                unsent += 1
                recount()
                // The next state comes from the session captured at tap time.
                val next = now.rated(given)
                if (next.current != null) {
                    session = next
                } else {
                    // When the queue runs out, the summary is built and the review screen is
                    // popped and replaced by the Done screen. The pending reviews are then sent.
                    summary = next.summary(clock())
                    session = null
                    leave()
                    go(StudyScreen.ReviewDone)
                    send()
                }
            } finally {
                // Cleared even when store.rate throws, so later ratings are accepted again.
                rating = false
            }
        }
    }

    /** Clear what belonged to a screen the user has left. */
    fun left(screen: StudyScreen) {
        // Whatever screen was left, the report sheet, the delete prompt and the delete error are
        // cleared after the per-screen cleanup.
        when (screen) {
            StudyScreen.Review -> if (session != null) {
                // Look sessions record no ratings, so only a rated session triggers a send when
                // the review screen is left mid-way.
                val rated = session?.look == false
                session = null
                if (rated) send()
            }
            StudyScreen.ReviewDone -> summary = null
            StudyScreen.DeckSettings -> {
                draft = null
                confirm = null
            }
            StudyScreen.DeckPreview -> {
                previewOf = null
                preview = null
            }
            StudyScreen.CardNew -> cardDraft = null
            StudyScreen.Reader -> savedBanner = null
            else -> {}
        }
        report = null
        askDelete = false
        deleteProblem = null
    }

    /** The first deck outside the finished session that still has cards due. */
    val nextDeck: DeckStanding?
        get() {
            // Null once summary is cleared, which left does when the Done screen is popped.
            val done = summary ?: return null
            return decks.firstOrNull { it.mine.id !in done.deckIds && it.dueCount > 0 }
        }

    fun startNext() {
        val next = nextDeck ?: return
        // The Done screen is popped first, so the new review replaces it instead of stacking on
        // top.
        leave()
        start(next.mine.id)
    }

    fun againForgotten() {
        // Practises the cards the summary lists as forgotten; nothing happens when there are none.
        val forgotten = summary?.forgotten ?: emptyList()
        if (forgotten.isEmpty()) return
        leave()
        practise(forgotten)
    }

    /** What the Done screen offers beside the session's own summary. */
    val more: MoreToDo
        get() {
            // The deck just emptied leads; otherwise the first with new cards left.
            val early = (decks.filter { it.mine.id == emptyDeck } + decks)
                .firstOrNull { it.fresh > 0 }
                ?.let { standing ->
                    standing to minOf(standing.fresh, standing.mine.settings.newPerDay.takeIf { it > 0 } ?: 10)
                }
            // early pairs a deck with how many new cards to offer. For example, fresh 25 with
            // newPerDay 0 gives min(25, 10) = 10, and with newPerDay 5 it gives 5. hard gathers
            // the ratedHard cards of every deck.
            return MoreToDo(early, decks.flatMap { it.ratedHard })
        }

    fun learnEarly() {
        // more is recomputed at tap time, and its count bounds how many new cards standing.early
        // supplies.
        val (standing, count) = more.early ?: return
        leave()
        begin(
            standing.mine.deck.shownTitle,
            listOf(standing.mine.id),
            standing.early(count).map { SessionCard(it.card, standing.mine) },
        )
    }

    fun againHard() {
        // Practises the hard cards from every deck, leaving the Done screen first; nothing happens
        // when there are none.
        val ids = more.hard.map { it.card.id }
        if (ids.isEmpty()) return
        leave()
        practise(ids)
    }

    // ── report a card ───────────────────────────────────────────────────────

    fun startReport() {
        // A report can be started only while a session shows a current card.
        val card = session?.current?.card ?: return
        report = CardReportSheet(card)
    }

    fun sendReport(reason: CardReportReason, note: String) {
        val sheet = report ?: return
        // Ignored while sending or once sent, so each sheet sends at most one report.
        if (sheet.sending || sheet.sent) return
        report = sheet.copy(sending = true, problem = null)
        scope.launch {
            val problem = try {
                // The note is trimmed and capped at 500 characters, and the reason is sent by its
                // key.
                store.report(sheet.card.id, reason.key, note.trim().take(NOTE_MAX))
                null
            } catch (gone: CancellationException) {
                throw gone
            } catch (gone: ApiFailure) {
                if (gone.status == 401) txt.signInAgainToReport else gone.message
            } catch (gone: IOException) {
                txt.reportNotSent
            }
            // The result is applied only if the sheet still concerns the same card. A null problem
            // marks the sheet as sent.
            if (report?.card?.id == sheet.card.id) {
                report = sheet.copy(sending = false, problem = problem, sent = problem == null)
            }
        }
    }

    fun closeReport() {
        report = null
    }

    // ── saving news cards ───────────────────────────────────────────────────

    /** The deck already holding the card saved from [news], if any. */
    fun savedIn(news: String): MyDeck? = savedCards[news]?.let { deckOf(it) }

    /** The deck this month's saved news cards gather in. */
    val monthDeck: DeckStanding?
        get() = decks.firstOrNull {
            // Matches kind news and the title that newsDeckTitle gives for the current clock, so
            // the match changes with whatever that title is for now.
            it.mine.deck.kind == "news" && it.mine.deck.title == newsDeckTitle(clock())
        }

    /** The decks a save can land in: all but the mistakes deck and this month's deck. */
    val saveDecks: List<DeckStanding>
        get() = decks.filter { it.mine.deck.kind != "mistakes" && it.mine.id != monthDeck?.mine?.id }

    val monthTitle: String get() = newsDeckShown(clock())

    fun startSave(card: NewsCard) {
        // A card already saved in a deck other than this month's starts with that deck chosen;
        // otherwise no deck is pre-chosen. Sign-in is then checked in the background, and a
        // failing check counts as signed out.
        val held = savedIn(card.id)?.id?.takeUnless { it == monthDeck?.mine?.id }
        saveSheet = SaveSheet(card, deckId = held)
        scope.launch {
            val on = runCatching { store.signedIn() }.getOrDefault(false)
            signedIn = on
            // The answer is written only if the sheet is still for this card and its sign-in state
            // is still unknown; otherwise the sheet is left as it is.
            saveSheet = saveSheet
                ?.takeIf { it.card.id == card.id && it.signedIn == null }
                ?.copy(signedIn = on)
                ?: saveSheet
        }
    }

    fun chooseDeck(id: String?) {
        saveSheet = saveSheet?.copy(deckId = id)
    }

    fun nameDeck(naming: Boolean) {
        saveSheet = saveSheet?.copy(naming = naming)
    }

    fun typeDeckName(text: String) {
        // The new deck's name is capped at 60 characters as it is typed.
        saveSheet = saveSheet?.copy(name = text.take(60))
    }

    fun closeSave() {
        saveSheet = null
    }

    fun signInToSave() {
        saveSheet = null
        signIn()
    }

    /** Put the sheet's card onto the chosen deck, or onto a new deck by the typed name. */
    fun saveCard() {
        // A busy sheet, or naming mode with a blank name, does nothing. In naming mode the store
        // gets the trimmed name and no deck id; otherwise it gets the chosen deck id and no name.
        val sheet = saveSheet ?: return
        val name = sheet.name.trim()
        if (sheet.busy) return
        if (sheet.naming && name.isEmpty()) return
        saveSheet = sheet.copy(busy = true, problem = null)
        scope.launch {
            // after is the sheet to show next. It is null on success, which closes the sheet once
            // the banner is raised, or a copy carrying the problem. A 401 turns the sheet to its
            // signed-out state.
            val after = try {
                val deck = store.save(
                    sheet.card.id,
                    if (sheet.naming) null else sheet.deckId,
                    if (sheet.naming) name else null,
                )
                savedBanner = SavedBanner(sheet.card.id, deck.shownTitle)
                null
            } catch (gone: CancellationException) {
                throw gone
            } catch (gone: ApiFailure) {
                if (gone.status == 401) sheet.copy(signedIn = false)
                else sheet.copy(problem = gone.message ?: txt.cardNotSaved)
            } catch (gone: IOException) {
                sheet.copy(problem = txt.cardNotSavedOffline)
            } catch (gone: Exception) {
                sheet.copy(problem = txt.cardNotSavedTryAgain)
            }
            // The shelf is re-read only on success. The sheet is replaced only if it still holds
            // the same card, so a sheet since opened for another card stays.
            if (after == null) runCatching { takeShelf() }
            if (saveSheet?.card?.id == sheet.card.id) saveSheet = after
        }
    }

    /** Take a saved news card back out of its deck. */
    fun unsave(news: String) {
        // Works with or without an open sheet, and is dropped when the open sheet is busy.
        val sheet = saveSheet
        if (sheet != null && sheet.busy) return
        if (sheet != null && sheet.card.id == news) saveSheet = sheet.copy(busy = true, problem = null)
        scope.launch {
            val problem = try {
                store.unsave(news)
                takeShelf()
                null
            } catch (gone: CancellationException) {
                throw gone
            } catch (gone: ApiFailure) {
                if (gone.status == 401) txt.signInAgain
                else gone.message ?: txt.cardNotRemoved
            } catch (gone: IOException) {
                txt.cardStillInDeck
            } catch (gone: Exception) {
                txt.cardNotRemovedTryAgain
            }
            // On success the banner and the sheet for this news item close. A failure shows on the
            // sheet when it is open for the same item; otherwise it goes to the shared failure
            // message.
            if (problem == null) {
                if (savedBanner?.newsId == news) savedBanner = null
                if (saveSheet?.card?.id == news) saveSheet = null
            } else if (saveSheet?.card?.id == news) {
                saveSheet = saveSheet?.copy(busy = false, problem = problem)
            } else {
                failure = problem
            }
        }
    }

    fun dismissBanner() {
        savedBanner = null
    }

    // ── writing a card ──────────────────────────────────────────────────────

    fun writeCard() {
        val mine = deck?.mine ?: return
        // Hand-written cards cannot be added to the mistakes deck.
        if (mine.deck.kind == "mistakes") return
        cardDraft = CardDraft(mine.id)
        go(StudyScreen.CardNew)
    }

    /** Open the current card's own words in the writer; only written cards can be changed. */
    fun changeCard() {
        val card = session?.current?.card?.takeIf { it.written } ?: return
        // editing carries the card id, so saveWritten edits this card instead of composing a new
        // one.
        cardDraft = CardDraft(card.deckId, card.topicId, card.front, card.back, card.note, editing = card.id)
        go(StudyScreen.CardNew)
    }

    fun editCard(change: (CardDraft) -> CardDraft) {
        // Any change clears the previous problem message.
        cardDraft = cardDraft?.let(change)?.copy(problem = null)
    }

    // The standing of the deck the draft targets; null when no draft is open or that deck is not
    // held.
    val draftDeck: DeckStanding?
        get() = decks.firstOrNull { it.mine.id == cardDraft?.deckId }

    fun saveWritten() {
        val draft = cardDraft ?: return
        val front = draft.front.trim()
        val back = draft.back.trim()
        if (draft.busy) return
        // Both sides must be non-empty after trimming; empty input is ignored with no message.
        if (front.isEmpty()) return
        if (back.isEmpty()) return
        cardDraft = draft.copy(busy = true, problem = null)
        val editing = draft.editing
        scope.launch {
            try {
                if (editing != null) {
                    // The trimmed sides are sent, while the note goes as typed.
                    store.edit(draft.deckId, editing, front, back, draft.note)
                } else {
                    store.write(draft.deckId, front, back, draft.note, draft.topicId)
                }
                // On success the shelf is re-read and the writer closed. Failures rebuild the
                // draft from its state before busy was set, so busy drops back to false alongside
                // the problem.
                takeShelf()
                if (editing != null) {
                    // An edited card replaces its copy in the review queue, so the review shows the
                    // new words; a new card opens the deck it was saved to.
                    val card = heldCard(editing)
                    session = session?.let { s ->
                        s.copy(queue = s.queue.map { if (it.card.id == editing && card != null) it.copy(card = card) else it })
                    }
                } else {
                    deckId = draft.deckId
                }
                leave()
            } catch (gone: CancellationException) {
                throw gone
            } catch (gone: ApiFailure) {
                cardDraft = draft.copy(
                    problem = if (gone.status == 401) txt.signInAgain else gone.message ?: txt.cardNotSaved,
                )
            } catch (gone: IOException) {
                cardDraft = draft.copy(problem = txt.cardNotSavedOffline)
            } catch (gone: Exception) {
                cardDraft = draft.copy(problem = txt.cardNotSavedTryAgain)
            }
        }
    }

    // ── deleting the card on screen ─────────────────────────────────────────

    fun confirmDelete(ask: Boolean) {
        askDelete = ask
        deleteProblem = null
    }

    /** Delete the current card; only the user's own cards can be deleted. */
    fun deleteCard() {
        // Only cards marked mine in the current session can be deleted. The prompt closes before
        // the call; on success the shelf is re-read and the current screen popped.
        val card = session?.current?.card?.takeIf { it.mine } ?: return
        askDelete = false
        scope.launch {
            try {
                store.delete(card.id)
                takeShelf()
                leave()
            } catch (gone: CancellationException) {
                throw gone
            } catch (gone: ApiFailure) {
                deleteProblem = if (gone.status == 401) txt.signInAgain
                    else gone.message ?: txt.cardNotDeleted
            } catch (gone: IOException) {
                deleteProblem = txt.cardNotDeletedOffline
            } catch (gone: Exception) {
                deleteProblem = txt.cardNotDeletedTryAgain
            }
        }
    }

    // ── notices ─────────────────────────────────────────────────────────────

    fun notice(id: String): DeckNotice? = notices.firstOrNull { it.id == id }

    /** Withdrawal notices for [deck] from the last seven days. */
    fun withdrawnFrom(deck: String): List<DeckNotice> {
        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week before now, and notices exactly at the
        // cut-off are kept.
        val since = clock() - 604800000L
        return notices.filter { it.withdrawn && it.deckId == deck && it.at >= since }
    }

    fun openNoticeDeck(notice: DeckNotice): Boolean {
        // Returns false without navigating when the notice's deck is not held, leaving that case
        // to the caller.
        if (!added(notice.deckId)) return false
        openDeck(notice.deckId)
        return true
    }
}
