/*
 * A view model that holds the Compose state for a quiz-contest app: the institute directory,
 * institute detail, the profile and quiz editors, sign-in and live quiz rooms. UI calls change the
 * page and section, and network work goes through act, which runs one coroutine at a time, sets
 * busy, puts any failure text in message and then handles a link that arrived meanwhile. Accepted
 * editor edits are written to AuthorDrafts under a DraftSlot. The open slot, the live room id and
 * the pending link are mirrored in SavedStateHandle, so reload and restoreEditor can reopen them
 * after the process is recreated. LiveSession owns the room itself, and watchLive keeps it in sync
 * while the Live page shows.
 */
package app.veldatia.mobile

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

private val txt: DirectoryModelText get() = directoryModelText

/**
 * True when the failure says the server copy changed: its message contains "changed" in any case
 * or equals either Hindi conflict string.
 */
internal fun ApiFailure.saysChanged(): Boolean =
    message?.contains("changed", ignoreCase = true) == true ||
        message == CatalogHindi.accountChanged ||
        message == DirectoryModelHindi.serverDraftChanged

class DirectoryModel(
    application: Application,
    private val saved: SavedStateHandle,
    internal val catalog: Catalog,
) : AndroidViewModel(application) {
    /**
     * This constructor takes only (Application, SavedStateHandle), the shape the AndroidX
     * saved-state view-model factory builds, and creates its own Catalog over a CredentialStore.
     */
    constructor(application: Application, saved: SavedStateHandle) :
        this(application, saved, Catalog(CredentialStore(application)))

    var institutes by mutableStateOf<List<Institute>>(emptyList())
        private set
    var account by mutableStateOf<Account?>(null)
        private set
    var busy by mutableStateOf(false)
        private set
    /**
     * Set true only after the directory has loaded in reload; back reloads on reaching the list
     * while this is still false.
     */
    var loaded by mutableStateOf(false)
        private set
    var message by mutableStateOf<String?>(null)
        private set
    var selectedExam by mutableStateOf<String?>(null)
    var section by mutableStateOf(Section.Explore)
        private set
    var page by mutableStateOf(Page.List)
        private set
    var selected by mutableStateOf<Institute?>(null)
        private set
    private val authorDrafts = AuthorDrafts(application)
    /**
     * Zero means no local save has been confirmed for the current editor; it holds the savedAt of
     * the last confirmed write.
     */
    var localSavedAt by mutableLongStateOf(0L)
        private set
    var localSavePending by mutableStateOf(false)
        private set
    var localSaveFailed by mutableStateOf(false)
        private set
    /**
     * True when the editor opened over previously stored edits; the next checkpoint clears it.
     */
    var recoveredEdits by mutableStateOf(false)
        private set
    var editorConflict by mutableStateOf(false)
        private set
    /**
     * The slot being edited, or null when no editor is open; checkpoint writes nothing while this
     * is null.
     */
    private var editorSlot: DraftSlot? = null
    /**
     * The pending confirmation coroutine; each new checkpoint cancels the previous one.
     */
    private var saveConfirmation: Job? = null
    /**
     * Id of the institute last opened from search, or null; it becomes the search flag passed to
     * follow and enroll.
     */
    private var searchInstitute: String? = null
    /**
     * The step error that nextProfileStep last showed; recheckStep uses it to clear that error
     * once it no longer applies.
     */
    private var stepIssue: String? = null
    private var profileValue by mutableStateOf(Institute())

    // Edits are ignored while a request runs; accepted ones are saved locally at once.
    var draft: Institute
        get() = profileValue
        set(value) {
            if (!busy) {
                profileValue = value
                checkpoint()
                // Re-evaluates the shown step error against the new value, so the error disappears
                // as soon as the field is fixed.
                recheckStep()
            }
        }
    /**
     * Profile wizard step: 0 checks identity, 1 checks address and competitions, 2 checks photo
     * and links, as profileStepIssue shows.
     */
    var profileStep by mutableIntStateOf(0)
        private set
    private var competitionValue by mutableStateOf("")
    var customCompetition: String
        get() = competitionValue
        set(value) {
            if (!busy) {
                competitionValue = value
                checkpoint()
                recheckStep()
            }
        }
    /**
     * Null means the photo is unchanged, an empty array means it was removed, and any other array
     * holds the new image bytes.
     */
    var photoChange by mutableStateOf<ByteArray?>(null)
        private set
    var quizzes by mutableStateOf<List<QuizListing>>(emptyList())
        private set
    /**
     * Locally stored quiz drafts for the selected institute whose ids are not among its server
     * drafts.
     */
    var detachedDrafts by mutableStateOf<List<QuizDraft>>(emptyList())
        private set
    var drafts by mutableStateOf<List<QuizDraft>>(emptyList())
        private set
    private var quizValue by mutableStateOf(QuizDraft())
    var quiz: QuizDraft
        get() = quizValue
        set(value) {
            if (!busy) {
                quizValue = value
                checkpoint()
            }
        }
    var questionIndex by mutableIntStateOf(0)
        private set
    var termsForm by mutableStateOf<Map<String, String>?>(null)
        private set

    /**
     * The index is not range-checked here; it is stored and checkpointed as given.
     */
    fun selectQuestion(index: Int) {
        if (busy) return
        questionIndex = index
        checkpoint()
    }

    fun updateTermsForm(form: Map<String, String>?) {
        if (busy) return
        termsForm = form
        checkpoint()
    }

    var detailLoaded by mutableStateOf(false)
        private set
    /**
     * The copy last loaded from or saved to the server; stageQuizDraft skips the server save while
     * quiz still equals it.
     */
    var stagedQuiz by mutableStateOf<QuizDraft?>(null)
        private set
    /**
     * Token returned by sendCode and passed to verify; empty means no code has been requested yet.
     */
    var challenge by mutableStateOf("")
        private set
    var email by mutableStateOf("")
    // Where to return when leaving the account screen.
    private var returnPage = Page.List
    /**
     * Set by startInstitute when sign-in is needed, so that verify opens a new profile editor
     * instead of returning to the previous page.
     */
    var startInstituteAfterSignIn by mutableStateOf(false)
        private set
    /**
     * Restored from saved state, so a recreated process can go back into the room that was
     * showing.
     */
    var liveId by mutableStateOf<String?>(saved["liveId"])
        private set
    private var liveReturnPage = Page.List
    /**
     * The lambdas read current state each time they are called; the second yields liveId only
     * while the Live page is showing.
     */
    private val live = LiveSession(
        saved,
        { account?.email },
        { if (page == Page.Live) liveId else null },
        catalog::room,
        catalog::answer,
    )
    internal val questionLanguages = QuestionLanguages()
    var liveAvailable by mutableStateOf(false)
        private set
    var liveError by mutableStateOf<String?>(null)
        private set
    var reconnectAttempt by mutableIntStateOf(0)
        private set
    var publicQuiz by mutableStateOf<QuizListing?>(null)
        private set
    /**
     * A saved link is restored only when no live room was saved, so a live room takes precedence
     * after recreation.
     */
    private var incomingPath: String? = if (liveId == null) saved["publicPath"] else null

    init {
        // Starts the first request as soon as the model exists; act is not busy yet, so the
        // request always starts.
        reload()
    }

    /**
     * Built on first access; signOut reads study.decks, so a sign-out creates it if nothing did
     * before.
     */
    internal val study: Study by lazy {
        Study(
            NewsGraph.repository(application),
            StudyPrefs(application),
            viewModelScope,
            WorkAlerts(application),
            reader = CatalogReader(catalog),
            signIn = DirectoryModelStudySignIn(this),
            decks = Decks(
                DeckRepository(CatalogDecks(catalog), NewsGraph.decks(application)), viewModelScope,
                signIn = DirectoryModelDecksSignIn(this),
                reminders = WorkReminder(application),
            ),
        )
    }

    // Count of ratings still unsent when a sign-out was held back; null otherwise.
    var unsentRatings by mutableStateOf<Int?>(null)
        private set

    /**
     * The public quiz title, given only while the account screen was opened from the Live page of
     * that same quiz.
     */
    internal val joiningQuiz get() = publicQuiz?.takeIf { returnPage == Page.Live && it.id == liveId }?.shownTitle
    val room get() = live.room

    /**
     * The path is kept in saved state and in the field first; if a request is running, act's
     * finally dispatches it when that request ends.
     */
    fun receiveLink(path: String) {
        saved["publicPath"] = path
        incomingPath = path
        if (!busy) dispatchLink()
    }

    private fun dispatchLink() {
        // The pending path is cleared before the request, so when a link fails, act's finally
        // calls this again and it returns at once instead of looping.
        val path = incomingPath ?: return
        searchInstitute = null
        incomingPath = null
        act {
            val json = JSONObject(catalog.api("GET", path, null, false))
            // The current room and editor are left only after the fetch succeeds, so a failed link
            // keeps the current screen.
            leaveLive()
            leaveEditor()
            // Paths under editions/ open a public quiz; any other path is read as an institute and
            // opens its detail page. A blocked result leaves the page as it was.
            if (path.startsWith("editions/")) {
                val listing = QuizListing.from(json)
                if (catalog.blocked(listing)) return@act
                publicQuiz = listing
                page = Page.PublicQuiz
            } else {
                val institute = Institute.from(json)
                if (catalog.blocked(institute)) return@act
                selected = institute
                page = Page.Detail
                loadDetail(institute)
            }
        }
    }

    fun pendingAnswer(id: String, round: Int) = live.pendingAnswer(id, round)
    /**
     * A signed-out user who is not on the public quiz page is first shown that page, with its path
     * saved. A call from that page enters the Live page and then opens the account screen, whose
     * return page is then Live.
     */
    fun openLive(listing: QuizListing) {
        if (busy) {
            return
        }
        if (account == null && page != Page.PublicQuiz) {
            publicQuiz = listing
            saved["publicPath"] = "editions/${listing.id}"
            page = Page.PublicQuiz
            return
        }
        // The return page is recorded before the page switches to Live, so back can restore it.
        liveReturnPage = page
        liveId = listing.id
        saved["liveId"] = listing.id
        // The previous room is dropped before the new id is watched.
        live.leave()
        questionLanguages.clear()
        liveAvailable = false
        liveError = null
        message = null
        page = Page.Live
        if (account == null) {
            openAccount()
        }
    }

    /**
     * Unlike openLive, this clears the saved liveId, so reload will not reopen the room.
     */
    private fun leaveLive() {
        liveId = null
        saved.remove<String>("liveId")
        live.leave()
        questionLanguages.clear()
        liveAvailable = false
        liveError = null
    }

    /**
     * The room is marked available only if it is still the one being shown, so a late response for
     * an earlier room does not change the flags.
     */
    internal suspend fun syncRoom(id: String): LiveRoom {
        val fresh = live.syncRoom(id)
        if (liveId == id && page == Page.Live && room != null) {
            liveAvailable = true
            liveError = null
        }
        return fresh
    }

    /**
     * Runs until liveId changes or the page leaves Live. Hosts and enrolled users follow the cue
     * stream and resync whenever a revision differs from the room's. When the stream ends or drops
     * with a plain IOException, the model shows reconnecting, resyncs and waits a second before it
     * reconnects. A 401 signs the user out of the room and opens the account screen, a 403 or 404
     * stops watching, and other failures are retried after a second. In every case the room is
     * left unavailable on exit.
     */
    suspend fun watchLive(id: String) {
        try {
            while (liveId == id && page == Page.Live) {
                try {
                    val fresh = syncRoom(id)
                    if (fresh.phase == "cancelled") return
                    if (!fresh.host && !fresh.enrolled) {
                        // Neither host nor enrolled: no cues arrive, so poll the room instead.
                        delay(2500)
                        continue
                    }
                    try {
                        catalog.cues(id).collect(DirectoryModelWatchLiveCollector(this, id))
                    } catch (failure: IOException) {
                        // ApiFailure is caught as an IOException here, so it is rethrown to reach
                        // the status handling below.
                        if (failure is ApiFailure) throw failure
                    }
                    // Reached when the cue stream ends without an error.
                    liveAvailable = false
                    liveError = txt.reconnecting
                    if (syncRoom(id).phase == "cancelled") return
                    delay(1_000)
                    continue
                } catch (failure: ApiFailure) {
                    if (failure.status == 401) {
                        account = null
                        live.leave()
                        openAccount()
                        return
                    }
                    liveError = failure.message
                    if (failure.status == 403 || failure.status == 404) return
                } catch (_: IOException) {
                    liveError = txt.reconnecting
                }
                liveAvailable = false
                delay(1_000)
            }
        } finally {
            liveAvailable = false
        }
    }

    /**
     * Only increments reconnectAttempt, which submitAnswer also increments after a failed send.
     */
    fun syncLive() {
        reconnectAttempt += 1
    }

    /**
     * Follows the room's institute, sending true as the search flag when that institute was opened
     * from search, then refreshes the room and the account.
     */
    fun followForQuiz() = act {
        val current = requireNotNull(room)
        catalog.follow(
            Institute(id = current.instituteId),
            true,
            searchInstitute == current.instituteId,
        )
        syncRoom(current.id)
        account = catalog.account(false)
    }

    fun enroll() = act {
        val id = requireNotNull(liveId)
        // The search flag is true only when an institute was opened from search and it hosts this
        // room.
        catalog.enroll(id, searchInstitute != null && searchInstitute == room?.instituteId)
        syncRoom(id)
        account = catalog.account(false)
    }

    fun hostAction(action: String) {
        sendCue(HostCue(action))
    }

    /**
     * Ignored unless the user hosts the room and it is available. The room's revision goes with
     * the command; on a 409 the room is resynced before the failure reaches act's message, and on
     * success it is resynced as well.
     */
    internal fun sendCue(cue: HostCue) {
        val current = room
        if (current != null && current.host && liveAvailable) act {
            try {
                catalog.command(current.id, cue, current.revision)
            } catch (failure: ApiFailure) {
                if (failure.status == 409) syncRoom(current.id)
                throw failure
            }
            syncRoom(current.id)
        }
    }

    /**
     * On a network failure the room is marked unavailable and reconnectAttempt is incremented. A
     * plain IOException or a 409 is swallowed, so message stays empty and the watcher settles the
     * outcome.
     */
    fun submitAnswer(round: Int, choice: Int) {
        act {
            val id = requireNotNull(liveId)
            try {
                live.submitAnswer(id, requireNotNull(account).email, round, choice)
            } catch (failure: IOException) {
                liveAvailable = false
                liveError = txt.checkingAnswer
                reconnectAttempt += 1
                // A conflict is left to the watcher; other API failures are reported.
                if (failure is ApiFailure && failure.status != 409) throw failure
            }
        }
    }

    /**
     * Ignored on the live, editing and preview pages, which stay as they are; otherwise it clears
     * the pending link and shows the study list.
     */
    fun openStudy() {
        if (page in setOf(
                Page.Live, Page.Edit, Page.Preview, Page.QuizEdit, Page.QuizPreview
            )
        ) {
            return
        }
        saved.remove<String>("publicPath")
        section = Section.Study
        page = Page.List
        message = null
    }

    /**
     * Lets other internal classes run their work through the same one-at-a-time guard.
     */
    internal fun perform(block: suspend () -> Unit) {
        act(block)
    }

    // Runs one request at a time; a link that arrived meanwhile is handled afterwards.
    private fun act(block: suspend () -> Unit) {
        // A call made while busy is dropped, not queued; only links are deferred.
        if (busy) return
        busy = true
        message = null
        viewModelScope.launch {
            try {
                block()
            } catch (failure: CancellationException) {
                // Cancellation is rethrown, so a cancelled scope never shows up as an error
                // message.
                throw failure
            } catch (failure: ApiFailure) {
                if (failure.status == 409 && failure.saysChanged() && editorSlot != null) {
                    editorConflict = true
                }
                // The session is no longer valid: reset the signed-in state and show the account
                // page.
                if (failure.status == 401) {
                    account = null
                    challenge = ""
                    selected = null
                    leaveEditor()
                    profileValue = Institute()
                    // A live session is remembered as the page to return to; any other page falls
                    // back to the list.
                    returnPage = if (page == Page.Live) Page.Live else Page.List
                    live.leave()
                    liveReturnPage = Page.List
                    page = Page.Account
                }
                message = failure.message
            } catch (_: IOException) {
                message = txt.unreachable
            } catch (_: Exception) {
                message = txt.loadFailed
            } finally {
                // busy is cleared before dispatchLink, because that calls act, which returns at
                // once while busy.
                busy = false
                dispatchLink()
            }
        }
    }

    fun reload() = act {
        // After recreation with a saved room and no pending link, the Live page is restored
        // without loading the directory.
        if (incomingPath == null && page == Page.List && liveId != null) {
            account = catalog.account(false)
            page = Page.Live
            if (account == null) openAccount()
            return@act
        }
        // A failure here stops the block, so loaded stays false and restoreEditor does not run.
        institutes = catalog.directory()
        loaded = true
        account = catalog.account()
        restoreEditor()
    }

    /**
     * Study switches without a request; every other section leaves any live room and reloads.
     */
    fun navigate(value: Section) {
        if (busy) return
        searchInstitute = null
        saved.remove<String>("publicPath")
        leaveLive()
        section = value
        page = Page.List
        if (value == Section.Study) message = null
        else reload()
    }

    /**
     * Published institutes save a shareable path; unpublished ones clear it.
     */
    fun open(item: Institute, fromSearch: Boolean = false) = act {
        searchInstitute = if (fromSearch) item.id else null
        if (item.published) saved["publicPath"] = "institutes/${item.slug}"
        else saved.remove<String>("publicPath")
        selected = item
        page = Page.Detail
        loadDetail(item)
    }
    /**
     * The lists are cleared first, so the previous institute's entries are not shown while
     * loading. An institute counts as manageable when it appears in the account's managed list.
     * Unpublished institutes that the user does not manage get no quizzes, and only managers get
     * server and detached drafts. detailLoaded becomes true only if every request succeeds.
     */
    private suspend fun loadDetail(item: Institute) {
        detailLoaded = false
        quizzes = emptyList()
        drafts = emptyList()
        detachedDrafts = emptyList()
        val manageable = account?.managed?.any { it.id == item.id } == true
        quizzes = if (item.published || manageable) {
            catalog.quizzes(item, manageable)
        } else {
            emptyList()
        }
        drafts = if (manageable) catalog.drafts(item) else emptyList()
        detachedDrafts = if (manageable) {
            authorDrafts.detachedQuizzes(requireNotNull(account).email, item.id, drafts.map { it.id }.toSet())
        } else {
            emptyList()
        }
        detailLoaded = true
    }

    /**
     * The key is stored under copy-<listing id>, reused if an earlier attempt failed, and removed
     * once the copy arrives and its editor opens.
     */
    fun duplicateQuiz(listing: QuizListing) = act {
        val institute = requireNotNull(selected)
        val operation = "copy-${listing.id}"
        // A saved request key makes a retried duplicate idempotent.
        val requestKey = saved.get<String>(operation) ?: UUID.randomUUID().toString().also { saved[operation] = it }
        val copy = QuizDraft.from(JSONObject(catalog.api(
            "POST", "editions/${listing.id}/duplicate", JSONObject().put("requestKey", requestKey)
        )), institute.timeZone)
        saved.remove<String>(operation)
        editQuiz(copy)
    }

    /**
     * A new institute gets an empty institute id in its slot; there is no slot when signed out.
     */
    private fun profileSlot(initial: Institute?): DraftSlot? {
        val owner = account ?: return null
        return DraftSlot(owner.email, initial?.id.orEmpty(), "profile")
    }

    /**
     * The resource is the quiz id, or new-<mode> for an unsaved quiz, for example new-live.
     */
    private fun quizSlot(initial: QuizDraft?, mode: String): DraftSlot? {
        val institute = selected ?: return null
        val owner = account ?: return null
        // Only managers of the selected institute keep local quiz drafts.
        if (owner.managed.none { it.id == institute.id }) return null
        return DraftSlot(owner.email, institute.id, initial?.id ?: "new-$mode")
    }

    fun hasProfileEdits(item: Institute? = null): Boolean =
        profileSlot(item)?.let(authorDrafts::contains) == true

    fun hasQuizEdits(existing: QuizDraft?, mode: String = "live"): Boolean =
        quizSlot(existing, mode)?.let(authorDrafts::contains) == true

    /**
     * Nothing is written when the signed-in account differs from the slot owner, so one user's
     * edits never land under another owner.
     */
    private fun checkpoint() {
        val slot = editorSlot ?: return
        if (account?.email != slot.owner) return
        recoveredEdits = false
        // The slot's resource decides what is saved: the profile form with its step, pending
        // competition and photo flag, or the quiz with its question index and terms form.
        val savedAt = if (slot.resource == "profile") {
            authorDrafts.saveProfile(slot, ProfileEdits(
                draft, profileStep, customCompetition, photoChange != null,
            ))
        } else {
            authorDrafts.saveQuiz(slot, QuizEdits(quiz, questionIndex, termsForm))
        }
        confirmLocalSave(savedAt)
    }

    /**
     * Each call cancels the last confirmation; for example, three edits within 160 ms run only the
     * last confirmation. The saved time is shown only after the preferences write is confirmed,
     * and otherwise the save is marked as failed.
     */
    private fun confirmLocalSave(savedAt: Long) {
        saveConfirmation?.cancel()
        localSavePending = true
        localSaveFailed = false
        saveConfirmation = viewModelScope.launch {
            // A short delay coalesces rapid edits.
            delay(160)
            val confirmed = withContext(Dispatchers.IO) { authorDrafts.confirmWrites() }
            localSavePending = false
            localSaveFailed = !confirmed
            if (confirmed) localSavedAt = savedAt
        }
    }

    fun retryLocalSave() = checkpoint()

    /**
     * The slot is mirrored into saved state for restoreEditor. A non-zero savedAt means stored
     * edits were reopened, so recoveredEdits is set and that save is confirmed again; zero starts
     * a fresh editor.
     */
    private fun rememberEditor(slot: DraftSlot, savedAt: Long) {
        editorSlot = slot
        saved["editorOwner"] = slot.owner
        saved["editorInstitute"] = slot.institute
        saved["editorResource"] = slot.resource
        saved.remove<String>("publicPath")
        saveConfirmation?.cancel()
        localSavePending = false
        localSaveFailed = false
        recoveredEdits = savedAt != 0L
        localSavedAt = 0L
        if (savedAt != 0L) confirmLocalSave(savedAt)
    }

    /**
     * Stored drafts are kept; only the editor state and its saved-state keys are cleared.
     */
    private fun leaveEditor() {
        saveConfirmation?.cancel()
        localSavePending = false
        localSaveFailed = false
        editorSlot = null
        saved.remove<String>("editorOwner")
        saved.remove<String>("editorInstitute")
        saved.remove<String>("editorResource")
        recoveredEdits = false
        editorConflict = false
        localSavedAt = 0L
    }

    // Reopens the editor that was open before the process was recreated.
    private suspend fun restoreEditor() {
        // The editor is restored only on a plain list start: signed in, with no pending link, no
        // live room and the same owner as the saved slot. The stored draft must still exist.
        val owner = account?.email ?: return
        if (incomingPath != null || page != Page.List || liveId != null ||
            saved.get<String>("editorOwner") != owner
        ) return
        val instituteId = saved.get<String>("editorInstitute") ?: return
        val resource = saved.get<String>("editorResource") ?: return
        val slot = DraftSlot(owner, instituteId, resource)
        if (!authorDrafts.contains(slot)) return
        val institute = account?.managed?.firstOrNull { it.id == instituteId }
        // A non-empty institute id must still be among the managed institutes; an empty id is a
        // new-institute profile.
        if (instituteId.isNotEmpty() && institute == null) return
        section = Section.Workspace
        selected = institute
        if (resource == "profile") {
            institute?.let { loadDetail(it) }
            edit(institute)
            return
        }
        // Quiz drafts need a managed institute, so with an empty institute id nothing more is
        // restored.
        val managed = institute ?: return
        loadDetail(managed)
        if (resource.startsWith("new-")) {
            editQuiz(null, resource.removePrefix("new-"))
        } else {
            // Server drafts and recoverable local drafts are searched together.
            (drafts + detachedDrafts).find { it.id == resource }?.let(::editQuiz) ?: run {
                page = Page.Detail
            }
        }
    }

    /**
     * Stored local edits take priority over the given quiz, and a new quiz starts with the given
     * mode in its terms. The stored savedAt decides whether the edits count as recovered.
     */
    fun editQuiz(existing: QuizDraft?, mode: String = "live") {
        val slot = quizSlot(existing, mode) ?: return
        val stored = authorDrafts.load(slot)
        val edits = stored?.let(authorDrafts::readQuiz)
        quizValue = edits?.draft ?: if (existing == null) QuizDraft(terms = QuizTerms(mode = mode)) else existing
        questionIndex = edits?.question ?: 0
        termsForm = edits?.termsForm
        stagedQuiz = existing
        // Local edits conflict when the server version moved on or the draft was detached.
        editorConflict = existing != null && edits != null &&
            (existing.version != edits.draft.version || detachedDrafts.any { it.id == existing.id })
        rememberEditor(slot, stored?.getLong("savedAt") ?: 0L)
        message = null
        page = Page.QuizEdit
    }

    fun discardLocalEdits() = act {
        val slot = requireNotNull(editorSlot)
        authorDrafts.discard(slot)
        // The discard is checked by confirming the preferences write on the IO dispatcher.
        val discarded = withContext(Dispatchers.IO) { authorDrafts.confirmWrites() }
        if (!discarded) {
            // The discard was not confirmed, so the local copy is written back.
            if (slot.resource == "profile") photoChange?.let { authorDrafts.setPhoto(slot, it) }
            checkpoint()
            message = txt.discardFailed
            return@act
        }
        leaveEditor()
        // This holds the slot's institute id; it is empty for a new institute profile, which goes
        // back to the workspace list.
        val savedInstitute = slot.institute
        val previousInstitute = selected
        if (savedInstitute.isEmpty() || previousInstitute == null) {
            page = Page.List
            section = Section.Workspace
            return@act
        }
        page = Page.Detail
        // The account is reloaded, so the selected institute is taken from its fresh managed list
        // before its detail loads.
        account = catalog.account()
        selected = account?.managed?.find { it.id == slot.institute }
        selected?.let { loadDetail(it) }
    }

    fun previewQuiz() {
        page = Page.QuizPreview
        message = null
    }

    // Saves the quiz on the server unless it is unchanged since the last save.
    internal suspend fun stageQuizDraft(): QuizDraft {
        val institute = requireNotNull(selected)
        if (editorConflict) throw ApiFailure(409, txt.serverDraftChanged)
        if (stagedQuiz == quiz) return quiz
        val saved = catalog.saveQuiz(institute, quiz)
        editorSlot?.let(authorDrafts::discard)
        quizValue = saved
        stagedQuiz = saved
        val slot = requireNotNull(quizSlot(quiz, quiz.terms.mode))
        rememberEditor(slot, savedAt = 0)
        editorConflict = false
        return quiz
    }

    // Saves the local edits as a separate draft.
    fun saveQuizCopy() = act {
        val institute = requireNotNull(selected)
        val slot = requireNotNull(editorSlot)
        // A name-based key keeps a retried copy from creating a second draft.
        val operation = UUID.nameUUIDFromBytes("recover:${quiz.requestKey}".toByteArray()).toString()
        val saved = catalog.saveQuiz(
            institute,
            quiz.copy(id = "", version = 0, requestKey = operation),
        )
        authorDrafts.discard(slot)
        leaveEditor()
        editQuiz(saved)
        loadDetail(institute)
        message = txt.savedSeparateDraft
    }

    /**
     * A start time that cannot be parsed stops the save with a date-time message. Otherwise the
     * draft is staged, published if asked, its local copy is discarded, and the detail page
     * reloads.
     */
    fun storeQuiz(publish: Boolean) = act {
        val institute = requireNotNull(selected)
        try {
            // Validates the start time in the institute's time zone.
            scheduledInstant(quiz.start, institute.timeZone)
        } catch (_: RuntimeException) {
            message = txt.dateTimeFormat
            return@act
        }
        stageQuizDraft()
        if (publish) catalog.publishQuiz(quiz)
        editorSlot?.let(authorDrafts::discard)
        leaveEditor()
        page = Page.Detail
        loadDetail(institute)
    }

    /**
     * The account screen opens before the flag is set, because openAccount resets it.
     */
    fun startInstitute() {
        if (busy) return
        if (account == null) {
            openAccount()
            startInstituteAfterSignIn = true
            return
        }
        edit(null)
    }

    /**
     * An existing institute must be one the account manages; a null item starts a new profile.
     * Stored form state takes priority over the item.
     */
    fun edit(item: Institute?) {
        val slot = profileSlot(item) ?: return
        if (item != null && account?.managed?.none { it.id == item.id } != false) return
        val stored = authorDrafts.load(slot)
        val formState = stored?.let(authorDrafts::readProfile)
        profileValue = formState?.profile ?: item ?: Institute(
            // WhatsApp sign-in has no email to prefill.
            contactEmail = if (whatsappLogin) "" else account?.email.orEmpty(),
        )
        photoChange = formState?.takeIf { it.photoChanged }?.let { authorDrafts.photo(slot) }
        competitionValue = formState?.competition.orEmpty()
        // Unpublished institutes resume at the first incomplete step.
        profileStep = formState?.step ?: if (item != null && !item.published && item.identityIssue() == null) {
            // For example, an unpublished institute with valid identity but a blank address
            // resumes at step 1, and one with an address and competitions resumes at step 2.
            if (item.address.isBlank() || item.competitions.isEmpty()) 1 else 2
        } else 0
        // Local edits made against an older server version conflict.
        editorConflict = item != null && formState != null &&
            item.version != formState.profile.version
        rememberEditor(slot, stored?.getLong("savedAt") ?: 0L)
        page = Page.Edit
        message = null
    }

    fun addCompetition(): Boolean {
        // Whitespace is trimmed and collapsed, so "  Math   Bowl " becomes "Math Bowl"; an empty
        // result counts as success.
        val competition = customCompetition.trim().replace(Regex("\\s+"), " ")
        if (competition.isEmpty()) return true
        // Duplicates are matched without regard to case.
        if (draft.competitions.any { it.equals(competition, ignoreCase = true) }) {
            // A duplicate entry just clears the field.
            competitionValue = ""
            checkpoint()
            message = null
            return true
        }
        // The limit is 20 competitions of at most 80 characters each; this is the only case that
        // returns false.
        if (draft.competitions.size >= 20 || competition.length > 80) {
            message = txt.competitionLimit
            return false
        }
        profileValue = draft.copy(competitions = draft.competitions + competition)
        competitionValue = ""
        checkpoint()
        message = null
        return true
    }

    private fun profileStepIssue(): String? = when (profileStep) {
        0 -> draft.identityIssue()
        1 -> when {
            draft.address.isBlank() -> txt.addressMissing
            // A pending custom entry counts as a competition.
            draft.competitions.isEmpty() && customCompetition.isBlank() -> txt.competitionMissing
            else -> null
        }
        else -> when {
            // A changed photo counts only if it is non-empty, since an empty array means removed;
            // otherwise the existing photo tag decides.
            if (photoChange?.isNotEmpty() ?: draft.photoTag.isNotEmpty()) false else true ->
                txt.photoMissing
            else -> draft.linkIssue()
        }
    }

    /**
     * The error is cleared when another message has replaced it, or when the current step no
     * longer reports it.
     */
    private fun recheckStep() {
        val stillRejected = stepIssue ?: return
        // Clears the step error once it no longer applies.
        if (message != stillRejected || profileStepIssue() != stillRejected) {
            if (message == stillRejected) message = null
            stepIssue = null
        }
    }

    /**
     * A pending competition is added first, and a limit error stops here. Passing step 2 opens the
     * preview instead of moving on a step.
     */
    fun nextProfileStep() {
        if (busy || !addCompetition()) return
        message = profileStepIssue()
        stepIssue = message
        if (message != null) return
        if (profileStep == 2) page = Page.Preview else profileStep += 1
        checkpoint()
    }

    /**
     * readProfilePhoto shrinks the chosen image; every read failure shows the unreadable-photo
     * message.
     */
    fun choosePhoto(uri: Uri) = act {
        try {
            val manager = getApplication<Application>().contentResolver
            photoChange = withContext(Dispatchers.IO) { readProfilePhoto(manager, uri) }
            editorSlot?.let { authorDrafts.setPhoto(it, requireNotNull(photoChange)) }
            checkpoint()
            recheckStep()
        } catch (failure: CancellationException) {
            throw failure
        } catch (_: Exception) {
            message = txt.photoUnreadable
        }
    }

    fun removePhoto() {
        // An empty array marks the photo as removed.
        photoChange = ByteArray(0)
        // The empty array is stored in the slot as well, so reopening the editor keeps the
        // removal.
        editorSlot?.let { authorDrafts.setPhoto(it, ByteArray(0)) }
        checkpoint()
        recheckStep()
    }

    suspend fun photo(item: Institute) = catalog.photo(item)

    /**
     * The current page becomes the return page, and any pending institute start is cancelled.
     */
    fun openAccount() {
        startInstituteAfterSignIn = false
        returnPage = page
        page = Page.Account
        challenge = ""
        message = null
    }

    fun back() {
        if (busy) return
        message = null
        val wasLive = liveId != null
        page = when (page) {
            // On the edit page, back first steps the wizard back; from step 0 it returns to the
            // detail page only when editing the selected institute.
            Page.Edit -> if (profileStep > 0) {
                profileStep -= 1
                checkpoint()
                Page.Edit
            } else {
                if (draft.id.isEmpty() || selected?.id != draft.id) Page.List else Page.Detail
            }
            Page.Preview -> Page.Edit
            Page.QuizPreview -> Page.QuizEdit
            Page.QuizEdit -> Page.Detail
            Page.Live -> {
                leaveLive()
                liveReturnPage
            }
            // An account screen has no back stack entry beyond [returnPage].
            Page.Account -> if (returnPage == Page.Live && account == null) {
                leaveLive()
                liveReturnPage
            } else returnPage
            else -> Page.List
        }
        // Reaching the list or detail page closes the editor, while its stored drafts remain.
        if (page == Page.Detail || page == Page.List) leaveEditor()
        // Returning to detail from a room reloads it, since enrolling or following may have
        // changed it.
        if (wasLive && page == Page.Detail) selected?.let { act { loadDetail(it) } }
        if (page == Page.List) {
            saved.remove<String>("publicPath")
            if (!loaded || wasLive) reload()
        }
    }

    fun sendCode() = act {
        // The email is trimmed before the code is requested.
        challenge = catalog.sendCode(email.trim())
    }

    fun changeEmail() {
        challenge = ""
        message = null
    }

    fun verify(code: String) = act {
        // On success the account is reloaded and the page returns to where sign-in began. A
        // pending institute start opens a new profile editor instead.
        catalog.verify(challenge, code)
        if (demoNumber(email)) institutes = catalog.directory()
        account = catalog.account(returnPage != Page.Live)
        challenge = ""
        if (startInstituteAfterSignIn) {
            startInstituteAfterSignIn = false
            edit(null)
            return@act
        }
        page = returnPage
        if (page == Page.Detail) selected?.let { loadDetail(it) }
    }

    fun updateName(name: String) = act {
        catalog.updateName(name)
        account = catalog.account()
    }

    // Dismisses the unsent-ratings warning and stays signed in.
    fun keepSignedIn() {
        unsentRatings = null
    }

    /**
     * Unless told to discard, unsent ratings are sent first, and any that remain stop the sign-out
     * and set unsentRatings. keepSignedIn clears that warning; calling again with discard true
     * goes ahead. The sign-out then clears every account-bound field and reloads the directory.
     */
    fun signOut(discard: Boolean = false) = act {
        val decks = study.decks
        // Unsent ratings hold back the sign-out unless they are to be discarded.
        if (decks != null && !discard) {
            val unsent = decks.unsentAfterSending()
            if (unsent > 0) {
                unsentRatings = unsent
                return@act
            }
        }
        unsentRatings = null
        catalog.signOut()
        institutes = emptyList()
        decks?.forget()
        searchInstitute = null
        publicQuiz = null
        saved.remove<String>("publicPath")
        live.clearPending()
        leaveLive()
        leaveEditor()
        termsForm = null
        account = null
        email = ""
        selected = null
        detachedDrafts = emptyList()
        drafts = emptyList()
        quizValue = QuizDraft()
        stagedQuiz = null
        profileValue = Institute()
        photoChange = null
        competitionValue = ""
        page = Page.List
        section = Section.Explore
        institutes = catalog.directory()
    }

    /**
     * Signed-out users are sent to sign in. Otherwise this toggles: it follows when the institute
     * is not yet followed and unfollows when it is.
     */
    fun follow(item: Institute) {
        val owner = account
        if (owner == null) {
            openAccount()
            return
        }
        act {
            catalog.follow(
                item,
                owner.following.none { it.id == item.id },
                searchInstitute == item.id,
            )
            account = catalog.account()
        }
    }

    fun save(publish: Boolean) = act {
        // A pending competition is added first; hitting the limit stops the save with its message.
        if (!addCompetition()) return@act
        val saved = catalog.save(
            draft.copy(published = publish),
            photoChange,
        )
        // After the server save, the local draft is discarded and the saved profile becomes the
        // selection; the account and directory are then reloaded.
        editorSlot?.let(authorDrafts::discard)
        leaveEditor()
        profileValue = saved
        selected = saved
        page = Page.Detail
        photoChange = null
        account = catalog.account()
        institutes = catalog.directory()
        loadDetail(saved)
    }
}
