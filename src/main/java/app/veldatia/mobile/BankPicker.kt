/*
 * Shows a full-screen dialog that loads an institute's question bank from the catalog and lets the
 * user narrow it by category chip and search text. In the default mode the user ticks entries up
 * to capacity and the footer hands them to select. When next is given, a tap passes a single entry
 * straight to select. The load routine runs through a BankRequest whose busy and error values
 * drive the progress bar and the retry note. Filter, selection and open-report state are saveable,
 * while the loaded bank is held only in memory and fetched again whenever institute changes.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch

/**
 * alreadyInDraft holds prompt keys, not entry ids, and is compared against promptKey of each
 * question. A non-null next switches the picker into single-pick mode, where capacity and
 * duplicate limits are ignored.
 */
@Composable
fun BankPicker(
    catalog: Catalog,
    institute: String,
    capacity: Int,
    alreadyInDraft: Set<String> = emptySet(),
    next: HostPreview? = null,
    dismiss: () -> Unit,
    select: (List<BankEntry>) -> Unit,
) {
    val request = remember { BankRequest() }
    val scope = rememberCoroutineScope()
    // Stays null until the first load succeeds, so only the header, progress bar and any error
    // note render before then.
    var bank by remember { mutableStateOf<QuestionBank?>(null) }
    var category by rememberSaveable { mutableStateOf("") }
    var search by rememberSaveable { mutableStateOf("") }
    var pendingReport by rememberSaveable { mutableStateOf("") }
    // Stores entry ids in tap order rather than entries so the list can be saved. They are mapped
    // back to BankEntry values only when the footer action fires.
    var selected by rememberSaveable { mutableStateOf<List<String>>(emptyList()) }

    // Loads the bank, drops selections that no longer exist and resets an unknown category.
    suspend fun load() = request.perform {
        val loaded = catalog.questionBank(institute)
        bank = loaded
        // A set gives cheap membership checks while pruning the selection against the freshly
        // loaded questions.
        val ids = loaded.questions.mapTo(mutableSetOf()) { it.id }
        selected = selected.filter { it in ids }
        // An empty category means "all categories", which is also what the first chip selects.
        if (loaded.categories.none { it.id == category }) category = ""
    }

    // Keyed on institute, so switching institutes cancels any running load and starts a new one.
    LaunchedEffect(institute) {
        load()
    }
    // Outside taps are ignored so a stray touch cannot throw away a selection. The platform width
    // is disabled so fillMaxSize really covers the screen.
    Dialog(onDismissRequest = dismiss, properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize().testTag("question-bank"), color = paper) {
            Column(modifier = Modifier.fillMaxSize().safeDrawingPadding().imePadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(modifier = Modifier.padding(start = edge, end = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Text(next?.let { BankText.chooseNext } ?: BankText.importQuestion, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, color = ink)
                    TextButton(onClick = dismiss) { Icon(Icons.Filled.Close, BankText.close) }
                }
                if (request.busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                // Retry launches load in the composition's scope. The error note can appear above
                // a bank that was loaded earlier.
                request.error?.let { BankNote(it, error = true); AuthoringAction(BankText.retry, { scope.launch { load() } }) }
                val current = bank
                if (current != null) {
                    if (current.questions.isEmpty()) BankNote(BankText.noQuestions)
                    else {
                        // These lookup maps are rebuilt only when a new bank object arrives, not
                        // on every recomposition.
                        val questionsById = remember(current) { current.questions.associateBy { it.id } }
                        val categoriesById = remember(current) { current.categories.associateBy(BankCategory::id) }
                        // Holds the prompt keys of entries already ticked, so another entry with
                        // the same prompt can be flagged as a duplicate. Ids missing from the bank
                        // are skipped by mapNotNull.
                        val selectedKeys = selected.mapNotNull { id -> questionsById[id]?.question?.promptKey() }.toSet()
                        val visible = remember(current, category, search) { current.questions.filter { entry -> (category.isEmpty() || entry.categoryId == category) && entry.question.matchesSearch(search) } }
                        AuthoringField(BankText.search, search, { search = it })
                        LazyRow(contentPadding = PaddingValues(horizontal = edge), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            item { FilterChip(selected = category.isEmpty(), onClick = { category = "" }, label = { Text(BankText.all, modifier = Modifier.semantics { contentDescription = "${BankText.category}: ${BankText.all}" }) }, shape = controlShape) }
                            items(current.categories, key = BankCategory::id) { item ->
                                FilterChip(selected = category == item.id, onClick = { category = item.id }, label = { Text(item.name, modifier = Modifier.semantics { contentDescription = "${BankText.category}: ${item.name}" }) })
                            }
                        }
                        // The hint shows the remaining slots; for example, capacity 5 with 2
                        // selected passes 3.
                        Text(next?.let { BankText.previewHint } ?: BankText.selectionHint(capacity - selected.size), modifier = Modifier.fillMaxWidth().background(blueWash).padding(horizontal = edge, vertical = 9.dp), color = muted, style = MaterialTheme.typography.bodySmall)
                        Rule()
                        // Keying on the filter gives a fresh LazyColumn, so the list scrolls back
                        // to the top whenever category or search changes.
                        key(category, search) {
                            LazyColumn(modifier = Modifier.weight(1f)) {
                                if (visible.isEmpty()) item { BankNote(BankText.noMatch) }
                                items(visible, key = BankEntry::id) { entry ->
                                    val isSelected = entry.id in selected
                                    val promptKey = entry.question.promptKey()
                                    // Selected rows are never treated as duplicates of themselves.
                                    // If two entries share a prompt, ticking one disables the
                                    // other.
                                    val duplicate = !isSelected && (promptKey in alreadyInDraft || promptKey in selectedKeys)
                                    // With capacity 3 and 3 ticked, every unticked row is
                                    // disabled. Capacity 1 is exempt because a tap there replaces
                                    // the current choice instead of adding to it.
                                    val unavailable = next == null && !isSelected && (duplicate || (capacity > 1 && selected.size >= capacity))
                                    // The category label falls back to the raw categoryId when no
                                    // category has that id. onReport toggles the report, so only
                                    // one row's report is open at a time.
                                    BankQuestionRow(entry.question, categoriesById[entry.categoryId]?.name ?: entry.categoryId, selected = isSelected, enabled = isSelected || !unavailable, duplicate = duplicate, reportActive = pendingReport == entry.id, onReport = { pendingReport = if (pendingReport == entry.id) "" else entry.id }) {
                                        if (next != null) {
                                            select(listOf(entry))
                                            return@BankQuestionRow
                                        }
                                        // Tapping a row that is already selected does not untick
                                        // it; only the clear action empties the selection.
                                        if (isSelected || duplicate || unavailable) return@BankQuestionRow
                                        // For example, with capacity 1 and ["a"] selected, tapping
                                        // "b" yields ["b"]. With a larger capacity the tapped id
                                        // is appended instead.
                                        selected = if (capacity == 1) listOf(entry.id) else selected + entry.id
                                    }
                                }
                            }
                        }
                        // The entries passed to select keep the order in which they were ticked.
                        // getValue can resolve each id because load drops ids that are no longer
                        // in the bank.
                        if (selected.isNotEmpty()) AuthoringFoot(BankText.add(selected.size), { select(selected.map { questionsById.getValue(it) }) }, quiet = BankText.clear, onQuiet = { selected = emptyList() })
                    }
                }
            }
        }
    }
}

/**
 * One bank question in the picker: its category, timer and duplicate status above the prompt.
 * Tapping the prompt opens or closes its details through onReport; the checkbox hands the row to
 * onClick, and a picked row is washed blue.
 */
@Composable
private fun BankQuestionRow(
    question: Question,
    category: String,
    selected: Boolean,
    enabled: Boolean,
    duplicate: Boolean,
    reportActive: Boolean,
    onReport: () -> Unit,
    onClick: () -> Unit,
) {
    val prompt = question.words().prompt
    Column(Modifier.background(if (selected) blueWash else paper)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    listOfNotNull(category, "${question.seconds}s", BankText.inDraft.takeIf { duplicate }).joinToString(" \u00B7 "),
                    Modifier.padding(start = edge, top = 12.dp),
                    color = muted,
                    style = MaterialTheme.typography.labelMedium,
                )
                AuthoringAction(prompt, onReport, color = ink)
            }
            Checkbox(selected, { onClick() }, Modifier.semantics { contentDescription = "Select $prompt" }, enabled)
        }
        if (reportActive) BankQuestionDetails(question, showPrompt = false)
        Rule()
    }
}
