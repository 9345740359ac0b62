/*
 * Shows the question-bank entry point on the quiz editor and runs a full-screen dialog for
 * browsing, creating and editing the bank for one managed institute. QuestionBankLauncher decides
 * whether the entry point shows and which flow opens: BankPicker for Import, BankDialog for Manage
 * and Save. BankDialog keeps one BankRequest for busy, error and notice state, and a saveable
 * route that picks the page. All page changes go through navigate, which clears the request's
 * messages first. Server work runs through submit, and each result updates the in-memory
 * QuestionBank copy so it need not be fetched again.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Adds the question's seconds to its payload JSON before turning it into a string, so
 * Question.from gets the timer back when the saved state is restored.
 */
private val BankQuestionSaver = Saver<Question, String>(
    save = { it.payload().put("seconds", it.seconds).toString() },
    restore = { Question.from(JSONObject(it)) }
)

/**
 * Draws nothing unless an institute is selected, an account is signed in and that account manages
 * the institute. Import is only offered while the quiz holds fewer than 50 questions, and a note
 * explains when it is full.
 */
@Composable
fun QuestionBankLauncher(model: DirectoryModel, mode: BankMode) {
    val institute = model.selected ?: return
    val account = model.account ?: return
    if (account.managed.none { it.id == institute.id }) return
    // Fresh launcher state for every account, institute and mode.
    key(account.email, institute.id, mode) {
        // Kept across configuration changes, so an open dialog reopens after recreation; the
        // surrounding key resets it when the account, institute or mode changes.
        var open by rememberSaveable { mutableStateOf(false) }
        val current = model.quiz.questions.getOrNull(model.questionIndex)
        // Only Import has a limit. At 50 questions the button is disabled and the full note below
        // is shown.
        val available = mode != BankMode.Import || model.quiz.questions.size < 50
        val label = when (mode) {
            BankMode.Manage -> BankText.bank
            BankMode.Import -> BankText.importQuestion
            BankMode.Save -> BankText.storeQuestion
        }
        Column(
            Modifier
                .padding(horizontal = edge, vertical = 6.dp)
                .background(blueWash, controlShape)
        ) {
            AuthoringAction(label, { open = true }, enabled = !model.busy && available, glyph = JournalGlyph.Forward)
        }
        if (mode == BankMode.Import && model.quiz.questions.size >= 50) {
            BankNote(BankText.full, error = false)
        }
        if (open && mode == BankMode.Import) {
            // The picker gets the prompt keys of the questions already in the quiz, along with the
            // institute and the bank capacity.
            BankPicker(
                model.catalog,
                institute.id,
                model.quiz.bankCapacity,
                model.quiz.questions.map { it.promptKey() }.toSet(),
                dismiss = { open = false },
                select = { imported ->
                    val next = model.quiz.withBankQuestions(imported.map { it.question })
                    if (open && !model.busy && model.page == Page.QuizEdit &&
                        model.selected?.id == institute.id && model.account?.email == account.email &&
                        next != null
                    ) {
                        // The import is applied only if the dialog is still open, nothing is busy,
                        // the editor is still on QuizEdit and the same institute and account are
                        // active. A null result from withBankQuestions leaves the quiz unchanged.
                        // The dialog closes before the quiz is replaced, and the last question is
                        // then selected so the newest import is in view.
                        open = false
                        model.quiz = next
                        model.selectQuestion(next.questions.lastIndex)
                    }
                }
            )
        } else if (open) {
            // The source key joins the quiz's request key and the question index, for example
            // "abc/3". Save mode passes it to saveBankQuestion for the current question.
            BankDialog(
                institute = institute,
                mode = mode,
                catalog = model.catalog,
                source = current,
                sourceKey = "${model.quiz.requestKey}/${model.questionIndex}",
                dismiss = { open = false }
            )
        }
    }
}

/**
 * Moves between four pages (categories, new category, one category's questions, and the question
 * editor) using a saveable route. While a request runs, only the progress bar is shown.
 */
@Composable
private fun BankDialog(
    institute: Institute,
    mode: BankMode,
    catalog: Catalog,
    source: Question?,
    sourceKey: String,
    dismiss: () -> Unit
) {
    // Not saveable: busy, error and notice last only as long as this composition.
    val request = remember { BankRequest() }
    val scope = rememberCoroutineScope()
    // The loaded bank is kept in memory only, so after recreation it is fetched again by the
    // LaunchedEffect below.
    var bank by remember { mutableStateOf<QuestionBank?>(null) }
    var route by rememberSaveable { mutableStateOf(BankPage.Categories) }
    var categoryId by rememberSaveable { mutableStateOf("") }
    var categoryName by rememberSaveable { mutableStateOf("") }
    // The draft survives recreation through BankQuestionSaver, so an unsaved question stays in
    // place.
    var draft by rememberSaveable(stateSaver = BankQuestionSaver) { mutableStateOf(Question()) }
    var seed by rememberSaveable { mutableStateOf("") }
    var editId by rememberSaveable { mutableStateOf("") }
    var editVersion by rememberSaveable { mutableIntStateOf(0) }
    var destination by rememberSaveable { mutableStateOf("") }
    var conflict by rememberSaveable { mutableStateOf(false) }
    var reviewing by rememberSaveable { mutableStateOf(false) }
    // Read once per composition; the page branches below use this value.
    val loaded = bank
    val active = loaded?.categories?.firstOrNull { it.id == categoryId }
    val instituteId = institute.id
    // Fetches the bank, then returns to the category list if the open category no longer exists.
    // This stops the question pages from showing a category that was removed.
    val loadBank = suspend {
        val next = catalog.questionBank(instituteId)
        bank = next
        if (route == BankPage.Questions || route == BankPage.NewQuestion) {
            if (next.categories.none { it.id == categoryId }) navigate(request, { route = it }, BankPage.Categories)
        }
    }
    // Remembered once per request and dismiss. Bank and route are read through lambdas, so each
    // back press sees their current values.
    val goBack = remember(request, dismiss) {
        { back(request, dismiss, { bank }, { route }, { route = it }) }
    }

    // Opens the editor for an existing entry, or for a blank question when given null. A new
    // question goes into the currently open category.
    fun edit(entry: BankEntry?) {
        draft = entry?.question ?: Question()
        // A fresh seed resets the editor's composition through key(seed). It is also the key
        // passed when saving a new question.
        seed = UUID.randomUUID().toString()
        editId = entry?.id ?: ""
        editVersion = entry?.version ?: 0
        // An empty editId means the question is new; otherwise it is the id and version of the
        // entry being updated.
        destination = entry?.categoryId ?: categoryId
        reviewing = false
        conflict = false
        navigate(request, { route = it }, BankPage.NewQuestion)
    }

    // Saves a new question or updates editId. On success the question goes to the front of the
    // local list, and the view either starts another blank question or returns to the category's
    // questions.
    fun store(
        item: Question,
        key: String,
        target: String,
        updating: Boolean = false,
        another: Boolean = false
    ) {
        // The bank is captured before the request starts; the saved entry is merged into this
        // copy.
        val data = bank ?: return
        request.submit(scope) {
            val saved = if (!updating) {
                catalog.saveBankQuestion(institute.id, target, item, key)
            } else {
                try {
                    catalog.updateBankQuestion(institute.id, editId, target, item, editVersion)
                } catch (failure: ApiFailure) {
                    // 409: the stored question changed after it was opened for editing.
                    if (failure.status != 409) throw failure
                    // On a version conflict the editor stays open with conflict set, which
                    // disables Save until the user reloads and picks a version. Other failures go
                    // on to perform.
                    conflict = true
                    reviewing = false
                    return@submit
                }
            }
            // Removes any entry with the same id and puts the saved one first. An update therefore
            // replaces its old copy instead of appearing twice.
            bank = data.copy(questions = listOf(saved) + data.questions.filter { it.id != saved.id })
            // Set before edit(null) below, so a "save and next" question lands in the category
            // just saved to.
            categoryId = saved.categoryId
            if (another) {
                edit(null)
                // The next blank question keeps the previous timer; for example, 45 seconds
                // carries over.
                draft = Question(seconds = saved.question.seconds)
            } else {
                navigate(request, { route = it }, BankPage.Questions)
            }
            // Set last because navigate and edit both clear the request; set earlier, the notice
            // would be lost.
            request.notice = BankText.saved
        }
    }

    // The first load runs in the effect's own coroutine and is started again only if the institute
    // changes.
    LaunchedEffect(instituteId) { request.perform { loadBank() } }

    // A back press or dialog dismissal steps back one page instead of closing. Outside taps are
    // ignored.
    Dialog(
        onDismissRequest = goBack,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            Modifier.fillMaxSize().testTag("question-bank"),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                Modifier.fillMaxSize().safeDrawingPadding()
            ) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                    Arrangement.Start,
                    Alignment.CenterVertically
                ) {
                    if (route != BankPage.Categories) {
                        TextButton(goBack, enabled = !request.busy) { Text("Back") }
                    }
                    Spacer(Modifier.weight(1f))
                    // Close stays enabled during the first load, so a slow or stuck fetch can
                    // still be left. Once the bank is loaded, it is disabled while a request runs.
                    TextButton(
                        dismiss,
                        enabled = !request.busy || loaded == null
                    ) { Text(BankText.close) }
                }
                request.error?.let { BankNote(it, error = true) }
                request.notice?.let { BankNote(it, error = false) }
                if (request.busy) LinearProgressIndicator(Modifier.fillMaxWidth())
                // Until a load succeeds, only a heading and a Retry action are shown. Retry is
                // hidden while a load is running.
                if (loaded == null) {
                    AuthoringHead(institute.name, BankText.bank)
                    if (!request.busy) {
                        AuthoringAction(
                            BankText.retry,
                            { request.submit(scope) { loadBank() } },
                            glyph = JournalGlyph.Forward
                        )
                    }
                } else if (request.busy) {
                    // No page is shown while a request is running.
                } else when (route) {
                    BankPage.Categories -> {
                        // Counts questions per category id. Categories with no questions are
                        // missing from the map and show 0.
                        val counts = loaded.questions.groupingBy { it.categoryId }.eachCount()
                        BankCategories(
                            institute = institute,
                            mode = mode,
                            categories = loaded.categories,
                            counts = counts,
                            open = { category ->
                                categoryId = category.id
                                navigate(request, { route = it }, BankPage.Questions)
                            },
                            create = {
                                categoryName = ""
                                navigate(request, { route = it }, BankPage.NewCategory)
                            }
                        )
                    }

                    BankPage.NewCategory -> {
                        AuthoringPage(
                            foot = {
                                AuthoringFoot(
                                    main = BankText.createCategory,
                                    onMain = {
                                        // Collapse whitespace runs before checking the length limit.
                                        val name = Regex("[\\s\\p{Z}]+").split(categoryName.trim()).joinToString(" ")
                                        if (name.codePointCount(0, name.length) > 80) {
                                            // The limit counts code points after whitespace runs
                                            // are collapsed. For example, "  General   Knowledge "
                                            // becomes "General Knowledge" (17).
                                            request.error = BankText.nameLimit
                                        } else {
                                            // The new category is added to the local copy and
                                            // opened at once, with no reload.
                                            request.submit(scope) {
                                                val category = catalog.createBankCategory(institute.id, name)
                                                bank = loaded.copy(categories = loaded.categories + category)
                                                categoryId = category.id
                                                navigate(request, { route = it }, BankPage.Questions)
                                            }
                                        }
                                    },
                                    mainEnabled = categoryName.isNotBlank()
                                )
                            }
                        ) {
                            AuthoringHead(institute.name, BankText.createCategory)
                            AuthoringField(BankText.name, categoryName, { categoryName = it })
                        }
                    }

                    BankPage.Questions -> {
                        // Only the open category's entries are listed; the search filter is
                        // applied inside BankCategoryQuestions.
                        val entries = loaded.questions.filter { it.categoryId == categoryId }
                        BankCategoryQuestions(
                            institute = institute,
                            mode = mode,
                            name = active?.name.orEmpty(),
                            entries = entries,
                            source = source,
                            edit = ::edit,
                            store = { store(it, sourceKey, categoryId) }
                        )
                    }

                    // Keyed by seed, so state remembered inside the editor, such as the category
                    // picker, resets for each new draft.
                    BankPage.NewQuestion -> key(seed) {
                        AuthoringPage(
                            foot = {
                                AuthoringFoot(
                                    main = BankText.save,
                                    onMain = {
                                        store(draft, seed, destination, updating = editId.isNotEmpty())
                                    },
                                    mainEnabled = !conflict,
                                    quiet = if (editId.isEmpty()) BankText.saveNext else null,
                                    onQuiet = {
                                        store(draft, seed, destination, another = true)
                                    }
                                )
                            }
                        ) {
                            // Destination can differ from the open category after Change category;
                            // the heading shows the destination's name.
                            val target = loaded.categories.firstOrNull { it.id == destination }
                            AuthoringHead(
                                target?.name,
                                if (editId.isEmpty()) BankText.createQuestion else BankText.editQuestion
                            )
                            // While conflict is set, Save stays disabled until the user either
                            // keeps their edits against the newer version or takes the stored one.
                            if (conflict) {
                                BankNote(BankText.changed, error = true)
                                val latest = loaded.questions.firstOrNull { it.id == editId }
                                // Shown only after Reload has fetched the bank. If the entry is no
                                // longer there, the Reload action appears again.
                                if (reviewing && latest != null) {
                                    SectionHeading(
                                        BankText.latest,
                                        count = loaded.categories.firstOrNull { it.id == latest.categoryId }?.name
                                    )
                                    BankQuestionDetails(latest.question, Language.English)
                                    BankQuestionDetails(latest.question, Language.Hindi)
                                    AuthoringAction(BankText.keepEdits, {
                                        // Taking the newer version number makes the next update
                                        // match the stored version, while the draft stays as
                                        // edited.
                                        editVersion = latest.version
                                        reviewing = false
                                        conflict = false
                                    })
                                    // Replaces the draft with the stored question and gives it a
                                    // new seed, which clears conflict and reviewing.
                                    AuthoringAction(BankText.useLatest, { edit(latest) })
                                } else {
                                    // Reload may send the view back to the category list if the
                                    // category is gone, in which case reviewing has no effect
                                    // until the editor opens again.
                                    AuthoringAction(BankText.reload, {
                                        request.submit(scope) {
                                            loadBank()
                                            reviewing = true
                                        }
                                    })
                                }
                                SectionGap()
                            }
                            // Stays open until a category is picked or the button is pressed
                            // again.
                            var picking by remember { mutableStateOf(false) }
                            AuthoringAction(BankText.changeCategory, { picking = !picking })
                            if (picking) {
                                loaded.categories.forEach { option ->
                                    AuthoringAction(option.name, {
                                        destination = option.id
                                        picking = false
                                    }, color = ink)
                                }
                            }
                            BankNote(quizScreensText.bothLanguagesHint, error = false)
                            QuestionFields(draft, true, { draft = it })
                            // Warns when another entry in the bank has the same prompt key. The
                            // entry being edited is left out by its id. This only warns; saving is
                            // still allowed.
                            if (draft.prompt.isNotBlank() &&
                                loaded.questions.any { it.id != editId && it.question.promptKey() == draft.promptKey() }
                            ) {
                                BankNote(BankText.duplicate, error = true)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Clears the request's error and notice before changing the page, so messages from one page never
 * appear on the next.
 */
internal fun navigate(request: BankRequest, set: (BankPage) -> Unit, page: BankPage) {
    request.clear()
    set(page)
}

/**
 * Defines where back goes: Categories closes the dialog, NewCategory and Questions go to
 * Categories, and NewQuestion goes to Questions.
 */
private fun back(
    request: BankRequest,
    dismiss: () -> Unit,
    current: () -> QuestionBank?,
    route: () -> BankPage,
    set: (BankPage) -> Unit
) {
    // Back is ignored while a request runs once the bank is loaded. During the first load it may
    // still close the dialog.
    if (request.busy && current() != null) return
    when (route()) {
        BankPage.Categories -> dismiss()
        BankPage.NewCategory, BankPage.Questions -> navigate(request, set, BankPage.Categories)
        BankPage.NewQuestion -> navigate(request, set, BankPage.Questions)
    }
}

/**
 * Starting undispatched runs perform at once, up to its first suspension, before submit returns.
 */
private fun BankRequest.submit(scope: CoroutineScope, action: suspend () -> Unit) {
    scope.launch(start = CoroutineStart.UNDISPATCHED) { perform(action) }
}

/**
 * Lists the bank's categories with question counts, along with a Create action in Manage and Save
 * modes.
 */
@Composable
private fun BankCategories(
    institute: Institute,
    mode: BankMode,
    categories: List<BankCategory>,
    counts: Map<String, Int>,
    open: (BankCategory) -> Unit,
    create: () -> Unit
) {
    LazyColumn {
        item {
            AuthoringHead(
                institute.name,
                if (mode == BankMode.Manage) BankText.bank else BankText.chooseCategory
            )
            // The heading count is the total across all categories.
            SectionHeading(BankText.categories, count = BankText.count(counts.values.sum()))
        }
        // Import can only choose from existing categories, so it has no Create action.
        if (mode != BankMode.Import) item {
            ActionBar(BankText.createCategory, create)
            Rule()
        }
        // In Manage mode an empty bank also shows a bilingual suggestion for a first subject.
        if (categories.isEmpty()) item {
            BankNote(
                if (mode == BankMode.Import) BankText.noCategories else BankText.emptyBank,
                error = false
            )
            if (mode == BankMode.Manage) {
                BankNote(
                    worded(
                        "Try a subject like General Knowledge, Maths or Reasoning.",
                        "सामान्य ज्ञान, गणित या रीजनिंग जैसे विषय से शुरू करें।"
                    ),
                    error = false
                )
            }
        }
        // Keyed by category id so rows keep their identity when the list changes.
        items(categories, key = { it.id }) { category ->
            ActionBar(category.name, { open(category) })
            BankNote(BankText.count(counts[category.id] ?: 0))
        }
    }
}

/**
 * Lists one category's questions with search and a single expandable row. The header action
 * depends on the mode: create in Manage, save the current quiz question in Save.
 */
@Composable
private fun BankCategoryQuestions(
    institute: Institute,
    mode: BankMode,
    name: String,
    entries: List<BankEntry>,
    source: Question?,
    edit: (BankEntry?) -> Unit,
    store: (Question) -> Unit
) {
    // Holds the id of the one expanded entry; an empty string means none is expanded.
    var expanded by rememberSaveable { mutableStateOf("") }
    var search by rememberSaveable { mutableStateOf("") }
    // Recomputed on each composition from the current search text.
    val matches = entries.filter { it.question.matchesSearch(search) }
    LazyColumn {
        item {
            AuthoringHead(institute.name, name)
            when (mode) {
                BankMode.Manage -> ActionBar(BankText.createQuestion, { edit(null) })
                BankMode.Save -> {
                    // With no current quiz question, Save mode shows no save action.
                    source?.let { question ->
                        BankNote(question.words().prompt, error = false)
                        AuthoringAction(BankText.save, { store(question) })
                    }
                }
                BankMode.Import -> Unit
            }
            Rule()
        }
        if (entries.isEmpty()) item {
            BankNote(BankText.noQuestions, error = false)
        }
        // The search field appears only when the category has questions; a separate note covers
        // the case where none match.
        if (entries.isNotEmpty()) item {
            AuthoringField(BankText.search, search, { search = it })
        }
        if (entries.isNotEmpty() && matches.isEmpty()) item {
            BankNote(BankText.noMatch, error = false)
        }
        items(matches, key = { it.id }) { entry ->
            ActionBar(entry.question.words().prompt, {
                // Tapping the expanded row collapses it; tapping another row moves the expansion
                // there.
                expanded = if (expanded == entry.id) "" else entry.id
            })
            if (expanded == entry.id) {
                BankQuestionDetails(entry.question, showPrompt = false)
                if (mode == BankMode.Manage) {
                    AuthoringAction(BankText.editQuestion, { edit(entry) })
                }
            }
        }
    }
}

/**
 * Shows a question's options, correct answer, timer and explanation in the given language, which
 * defaults to the app's current language. Options are numbered from 1.
 */
@Composable
fun BankQuestionDetails(
    question: Question,
    language: Language = AppLanguage.current,
    showPrompt: Boolean = true,
    showAnswer: Boolean = true
) {
    val words = question.words(language)
    if (showPrompt) BankNote(words.prompt, error = false)
    words.options.forEachIndexed { index, option ->
        FactRow(quizScreensText.option(index + 1), option, emphasis = false)
    }
    // Shows the correct answer only if its index names an existing option; for example, a correct
    // value of 2 shows the third option.
    if (showAnswer) words.options.getOrNull(question.correct)?.let {
        FactRow(BankText.correct, it)
    }
    BankNote(BankText.seconds(question.seconds), error = false)
    // The explanation follows showAnswer and is skipped when blank.
    if (showAnswer && words.explanation.isNotBlank()) {
        BankNote(words.explanation, error = false)
    }
}

/**
 * Shows a full-width note. Error notes use the danger colour and a polite live region, so screen
 * readers announce them when they appear.
 */
@Composable
fun BankNote(text: String, error: Boolean = false) {
    Text(
        text,
        Modifier
            .fillMaxWidth()
            .padding(horizontal = edge, vertical = 10.dp)
            .then(if (error) Modifier.semantics { liveRegion = LiveRegionMode.Polite } else Modifier),
        color = if (error) dangerDeep else muted,
        style = MaterialTheme.typography.bodyMedium
    )
}
