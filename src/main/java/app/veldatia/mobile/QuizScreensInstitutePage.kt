/*
 * Draws the quiz part of an institute page with Compose: the list of published quizzes, a bar for
 * creating one, an editor that works through the model's draft one question at a time, and a
 * preview of a quiz as a taker sees it. Almost all state lives in DirectoryModel. Each tap calls a
 * model method, and the screens read the model's fields again when they recompose. Only the
 * preview keeps its own state, the question index and the picked option, through remember.
 * QuestionFields holds no state: each edit builds a copied Question and passes it to onChange, and
 * the caller stores it.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * Shows only the listings whose instituteId matches this institute, in model order. A card counts
 * as owned when its creatorId equals model.duid, so owner chips show only on the viewer's own
 * quizzes. The create bar shows only for a supervisor who created none of these listings. For
 * example, with two listings, one having creatorId equal to model.duid, the bar stays hidden.
 */
@Composable
fun QuizSection(
    model: DirectoryModel,
    institute: Institute,
    isSupervisor: Boolean,
) {
    SectionKicker("Quizes")
    Spacer(Modifier.height(8.dp))
    // Recomputed on every recomposition, so a listing added to the model appears without any extra
    // refresh step.
    val listings = model.listings.filter { it.instituteId == institute.id }
    if (listings.isEmpty()) {
        EmptyState(
            mark = "Quizes",
            message = if (isSupervisor) "No quizes yet. Create one below." else "No quizes yet.",
            actionLabel = null,
            onAction = null,
        )
    } else {
        SectionCard { listings.forEach { listing -> PublishedQuiz(model, listing, listing.creatorId == model.duid) } }
    }
    if (isSupervisor && listings.none { it.creatorId == model.duid }) {
        Spacer(Modifier.height(10.dp))
        CreateQuizBar(model)
    }
}

// Another member's quiz opens on tap. The owner gets Edit on the card, plus Gallery once the quiz has attempts
// or Delete before that.
@Composable
private fun PublishedQuiz(
    model: DirectoryModel,
    listing: QuizListing,
    ownedByMe: Boolean,
) {
    // Picks the owner's second chip: Gallery once anyone has attempted the quiz, Delete before
    // that.
    val attempted = model.hasAttempted(listing)
    // The open lambda ignores the listing it gets and uses the captured one, and for an owner a
    // tap on the card does nothing.
    ListingCard(listing, open = { if (!ownedByMe) model.openListing(listing) })
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Owners get Edit plus Gallery or Delete. Others get a Saved chip only while bookmarkId
        // returns a non-null id for this quiz. With no bookmark the row is empty.
        if (ownedByMe) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SmallChip("Edit", JournalGlyph.EDIT) { model.openEditor(listing) }
                if (attempted) SmallChip("Gallery", JournalGlyph.INSIGHT) { model.openGallery(listing) }
                else SmallChip("Delete", JournalGlyph.REMOVE) { model.deleteQuiz(listing) }
            }
        } else if (model.bookmarkId(BookmarkKind.QUIZ, listing.id) != null) {
            SmallChip("Saved", JournalGlyph.BOOKMARK) { model.toggleBookmark(BookmarkKind.QUIZ, listing.id) }
        }
    }
}

// The buttons a supervisor needs when they own no quiz here yet: start a blank one, reuse one from the catalog,
// or import one. Equal-width cells let each label use its share of the row.
@Composable
private fun CreateQuizBar(model: DirectoryModel) {
    // This one flag from model.seats enables or disables all three cells. A disabled cell keeps
    // its colour, because only clickable is switched off.
    val enabled = model.seats.wakePutEnabled
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        CreateQuizCell("New", Theme.accent, enabled, Modifier.weight(1f)) { model.startBlankQuiz() }
        // The catalog cell exists only when hasCatalogQuiz is true, so the row holds two or three
        // equal weight(1f) shares. With three cells, each gets a third of the width left after the
        // two 8dp gaps.
        if (model.hasCatalogQuiz()) CreateQuizCell("From catalog", Theme.accent, enabled, Modifier.weight(1f)) { model.openCatalog() }
        CreateQuizCell("Import", Theme.accent, enabled, Modifier.weight(1f)) { model.openImport() }
    }
}

// One cell of the action row: a tile in the given colour whose label can wrap inside its share of the row.
@Composable
private fun CreateQuizCell(text: String, color: Color, enabled: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // Clip comes before background so the colour fills only the rounded shape. Clickable comes
    // before padding so the padded area is part of the touch target.
    Row(
        modifier.clip(RoundedCornerShape(10.dp)).background(color)
                .clickable(enabled = enabled, onClick = onClick).padding(horizontal = 10.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text the full cell width, which lets a long label such as "From
        // catalog" wrap rather than push past the cell.
        Text(text, color = Theme.accentContent, style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
    }
}

/**
 * Makes the whole row one touch target that hands the listing back through open. Name and details
 * take the flexible middle, and the time sits at the right edge.
 */
@Composable
fun ListingCard(listing: QuizListing, open: (QuizListing) -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable { open(listing) }.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AccentMark(10.dp, listing.accent)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            NameText(listing.name, maxLines = 2)
            // Joins three fields with " / ". For example, kind "Eligibility", duration "30 min"
            // and fee "Free" give "Eligibility / 30 min / Free".
            EyebrowText(
                listOf(listing.kind, listing.duration, listing.fee).joinToString(" / "),
                Modifier.padding(top = 2.dp),
            )
        }
        Text(listing.time, color = Theme.muted, style = MaterialTheme.typography.labelSmall)
    }
}

// Edits the model's draft quiz one question at a time.
@Composable
fun QuizEditor(model: DirectoryModel) {
    // Draws nothing when there is no draft, or when editorIndex is outside the question list.
    // getOrNull covers both a negative index and one past the end; with three questions, index 3
    // shows an empty screen.
    val draft = model.editorQuiz ?: return
    val total = draft.questions.size
    val question = draft.questions.getOrNull(model.editorIndex) ?: return
    // A draft whose id is empty gets the "New quiz" title, and any other gets "Edit quiz".
    AuthoringPage({ AuthoringHead(if (draft.id.isEmpty()) "New quiz" else "Edit quiz", draft.name) }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Previous is enabled from the second question onward. Next is enabled only while
            // another question follows: at index 2 of 3 it is disabled, though the footer's Add
            // question still calls nextQuestion.
            StepButton(JournalGlyph.BACK, "Previous question", model.editorIndex > 0, model::previousQuestion)
            Text("${model.editorIndex + 1} / $total", color = Theme.muted, style = MaterialTheme.typography.labelMedium)
            StepButton(JournalGlyph.FORWARD, "Next question", model.editorIndex + 1 < total, model::nextQuestion)
            // Enabled only when createdQuestions has an entry under editorCreatedId. The id passed
            // to deleteQuestion comes from that same entry, not from the question on screen.
            StepButton(JournalGlyph.REMOVE, "Delete this question", model.editorIndex >= 0 && model.createdQuestions.containsKey(model.editorCreatedId)) {
                model.deleteQuestion(model.createdQuestions[model.editorCreatedId]?.id.orEmpty())
            }
        }
        // model.wake.starved disables this field, Publish and both footer actions together.
        AuthoringField("Quiz name", draft.name, model::setEditorName, enabled = !model.wake.starved)
        ChipRow {
            // Each chip passes a fixed list of choices and the current value to nextValue, then
            // gives the result to the matching setter. The label shows the current value.
            SmallChip(draft.kind) { model.setEditorKind(nextValue(listOf("Eligibility", "Golden quiz"), draft.kind)) }
            SmallChip("Compete with " + draft.peers) { model.setEditorPeers(nextValue(listOf("Any student", "My institute"), draft.peers)) }
            SmallChip("Fee " + draft.fee) { model.setEditorFee(nextValue(listOf("Free", "Fenix Gold"), draft.fee)) }
            SmallChip("Promoted to " + draft.citation) { model.setEditorCitation(nextValue(listOf("Tester", "Stars"), draft.citation)) }
            SmallChip("Runs " + draft.duration) { model.setEditorDuration(nextValue(listOf("15 min", "30 min", "1 hour"), draft.duration)) }
            SmallChip(if (draft.mergeTypes) "Question types merged" else "Question types alone") { model.toggleEditorMerge() }
            // This chip does not flip a value: every tap calls the setter with whether this seat
            // is the quiz writer.
            SmallChip("Negative marking") { model.setEditorNegativeMarking(model.seats.isQuizWriter) }
        }
        // The chosen types show only when there are any, and tapping one removes it.
        if (model.editorTypes.isNotEmpty()) ChipRow { model.editorTypes.forEach { SmallChip(it) { model.removeEditorType(it) } } }
        Text("Types offered", color = Theme.accent, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(top = 10.dp))
        // Offers only the UtilityTypes not yet chosen. After a tap, that type leaves this row and
        // appears in the chosen row on the next recomposition.
        ChipRow { UtilityTypes.filter { it !in model.editorTypes }.forEach { SmallChip("+ $it") { model.addEditorType(it) } } }
        // The writer flag becomes allowRider, which decides whether the grading fields appear.
        // Every edit goes back through updateQuestion as a whole copied Question.
        QuestionFields(question, model.seats.isQuizWriter, model::updateQuestion)
        EditorFigure("Photo from camera", "Provenance is logged")
        EditorFigure("Paste or attach an image or audio", "Not persisted or sent yet · the backing is the next milestone")
        Text(
            "A question lands on the quiz when you advance; deleting one records a tombstone so peers stop offering it. Questions left blank are not saved.",
            color = Theme.muted,
            style = MaterialTheme.typography.bodySmall,
        )
        model.quizResultNote?.let { NoteLine(it) }
        // The cull row and its note appear only while selfCulled is non-null. Cull reports the
        // current question by its stem text.
        val editorSelf = model.selfCulled
        if (editorSelf != null) {
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                StateLine("Cull list", editorSelf.mood.label, Modifier.weight(1f))
                Spacer(Modifier.width(8.dp))
                SmallChip("Cull", JournalGlyph.REMOVE) { model.reportQuestion(question.stem) }
            }
            model.reportNote?.let { NoteLine(it) }
        }
        Spacer(Modifier.height(14.dp))
        // Publishing also needs at least one question with a non-blank stem. With two questions
        // that are both blank, the button stays disabled.
        ActionButton("Publish quiz", JournalGlyph.SHARE, model::publishQuiz, enabled = !model.wake.starved && draft.questions.any { it.stem.isNotBlank() })
        // Add question calls the same nextQuestion as the forward step button, and Close calls
        // discardQuiz.
        AuthoringFoot("Close", model::discardQuiz, !model.wake.starved, "Add question", model::nextQuestion, !model.wake.starved)
    }
}

// Everyone edits the question and its answers; the grading fields below are only offered when allowRider is set.
@Composable
fun QuestionFields(question: Question, allowRider: Boolean, onChange: (Question) -> Unit) {
    // answers holds zero-based option indexes turned into letters. For example, [0, 2] becomes
    // {'A', 'C'}, which marks options A and C as picked.
    val letters = question.answers.map { (it + 'A'.code).toChar() }.toSet()
    AuthoringField("Question", question.stem, { onChange(question.copy(stem = it)) })
    // Card strings take priority over options, and options over the single free Answer field, so
    // only one answer layout is ever shown.
    if (question.csOptions.isNotEmpty()) {
        Text("Card strings · order to reveal", color = Theme.muted, style = MaterialTheme.typography.labelSmall)
        question.csOptions.forEachIndexed { index, option ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${index + 1}", color = Theme.accent, style = MaterialTheme.typography.labelMedium, modifier = Modifier.width(20.dp))
                // Copies the list and replaces only the element at this index, so the other
                // strings keep their order.
                AuthoringField("", option, { next ->
                    onChange(question.copy(csOptions = question.csOptions.toMutableList().apply { this[index] = next }))
                }, Modifier.weight(1f))
            }
        }
    } else if (question.options.isNotEmpty()) {
        val display = question.options
        display.forEachIndexed { index, option ->
            val letter = 'A' + index
            val picked = letter in letters
            Row(verticalAlignment = Alignment.CenterVertically) {
                OptionMark(index, picked, "option $letter") {
                    // Tapping the mark flips a "Not " prefix on the option text. For example,
                    // "Paris" becomes "Not Paris", and a second tap gives "Paris" again.
                    val next = if (option.startsWith("Not ")) option.removePrefix("Not ") else "Not $option"
                    onChange(question.copy(options = question.options.toMutableList().apply { this[index] = next }))
                }
                AuthoringField("", option, { next ->
                    onChange(question.copy(options = question.options.toMutableList().apply { this[index] = next }))
                }, Modifier.weight(1f))
            }
        }
        // Keeps only uppercase A to Z and drops separators and lowercase. For example, "B, A, B"
        // becomes [1, 0, 1], then distinct gives [1, 0], and sorting gives [0, 1], which shows as
        // "A, B".
        AuthoringField("Answer letter", question.answers.joinToString(", ") { ('A' + it).toString() }, { text ->
            onChange(question.copy(answers = text.filter { it in 'A'..'Z' }.map { it - 'A' }.distinct().sorted()))
        })
    } else {
        AuthoringField("Answer", question.correct, { onChange(question.copy(correct = it)) })
    }
    // Shown whatever allowRider is, as long as the question is an explicit free response.
    if (question.isExplicitFreeResponse) ModelChip("Self-graded", "Scored by keywords on the roster's model")
    if (!allowRider) {
        Text("Only the quiz writer's signed roster defines this question's shape; supply elsewhere is stored as data and never compiled.", color = Theme.muted, style = MaterialTheme.typography.bodySmall)
    } else {
        // Splits on commas, trims each part and drops empty ones. For example, "alpha, , beta" is
        // stored as ["alpha", "beta"].
        AuthoringField(
            "Keywords",
            question.keywords.joinToString(", ") { it.trim() },
            { onChange(question.copy(keywords = it.split(',').map(String::trim).filter(String::isNotEmpty))) },
        )
        // Blank text is stored as null, and orEmpty shows null as an empty field. Clearing the
        // field therefore leaves an empty context, and the rubric and supporting text fields below
        // work the same way.
        AuthoringField(
            "Context",
            question.context.orEmpty(),
            { onChange(question.copy(context = it.ifBlank { null })) },
            singleLine = false,
            minLines = 2,
        )
        // Each chip flips one Boolean on a copy. The labels stay the same, so they do not show the
        // current state.
        ChipRow {
            SmallChip("Description for graders") { onChange(question.copy(showDescription = !question.showDescription)) }
            SmallChip("Rubric") { onChange(question.copy(showRubric = !question.showRubric)) }
            SmallChip("Model answer") { onChange(question.copy(requiresModel = !question.requiresModel)) }
            SmallChip("Can skip") { onChange(question.copy(canSkip = !question.canSkip)) }
        }
        AuthoringField(
            "Details · rubric text",
            question.rubricText.orEmpty(),
            { onChange(question.copy(rubricText = it.ifBlank { null })) },
            singleLine = false,
            minLines = 2,
        )
        AuthoringField(
            "Supporting text joined at ingest",
            question.supportText.orEmpty(),
            { onChange(question.copy(supportText = it.ifBlank { null })) },
            singleLine = false,
            minLines = 2,
        )
    }
}

/**
 * A bordered row with a glyph, a label and a note. It has no click handler, so it only displays.
 */
@Composable
private fun EditorFigure(label: String, note: String, modifier: Modifier = Modifier) {
    Row(
        modifier.fillMaxWidth().padding(top = 8.dp)
            .clip(RoundedCornerShape(8.dp)).border(1.dp, Theme.hairline, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconBubble(JournalGlyph.ATTACH, Theme.accent)
        Spacer(Modifier.width(10.dp))
        Column {
            Text(label, color = Theme.ink, style = MaterialTheme.typography.bodyMedium)
            Text(note, color = Theme.muted, style = MaterialTheme.typography.bodySmall)
        }
    }
}

// A bare glyph button with a minimum touch area; it has no fill and dims when disabled.
@Composable
private fun StepButton(glyph: JournalGlyph, description: String, enabled: Boolean, onClick: () -> Unit) {
    // defaultMinSize keeps the touch target at Theme.touch even though the icon is 16dp. The
    // circle clip bounds the press ripple.
    Box(Modifier.defaultMinSize(Theme.touch, Theme.touch).clip(CircleShape).clickable(enabled = enabled, onClick = onClick), contentAlignment = Alignment.Center) {
        Icon(
            glyph,
            contentDescription = description,
            tint = if (enabled) Theme.accent else Theme.subtle,
            modifier = Modifier.size(16.dp),
        )
    }
}

// A numbered dot for one question, coloured by whether it was answered correctly.
@Composable
private fun QuestionDot(index: Int, correct: Boolean, description: String, onClick: () -> Unit) {
    // Both the fill and the number colour depend on correct, so the text keeps contrast on either
    // background.
    Box(
        Modifier.size(38.dp).clip(CircleShape)
            .background(if (correct) Theme.sky else Theme.amber)
            .clickable(onClick = onClick)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Text("${index + 1}", color = if (correct) Theme.skyContent else Theme.ink, style = MaterialTheme.typography.bodyMedium)
    }
}

// A selected option shows a red remove mark; an unselected one shows its letter.
@Composable
private fun OptionMark(index: Int, selected: Boolean, description: String, onClick: () -> Unit) {
    // The spoken description adds the state. For example, "option B" not selected is read as
    // "option B, offered".
    Box(
        Modifier.size(28.dp).clip(CircleShape).clickable(onClick = onClick)
            .semantics { contentDescription = "$description, ${if (selected) "peer-culled" else "offered"}" },
        contentAlignment = Alignment.Center,
    ) {
        if (selected) Icon(JournalGlyph.REMOVE, contentDescription = null, tint = Theme.decline, modifier = Modifier.size(16.dp))
        else Text("${'A' + index}", color = Theme.accent, style = MaterialTheme.typography.labelSmall)
    }
}

// Shows a quiz as a taker would see it, one question at a time; the picked option is kept per question.
@Composable
fun QuizPreview(model: DirectoryModel) {
    // The index lives only in this composition and starts at 0 each time the preview enters it.
    var index by remember { mutableIntStateOf(0) }
    val quiz = model.previewQuiz ?: return
    // Keyed on index, so moving to another question resets the choice to -1, meaning nothing
    // picked. Coming back to a question shows no pick.
    var chosen by remember(index) { mutableIntStateOf(-1) }
    // Draws nothing if the index falls outside the list. The step and footer buttons only move
    // within range.
    val question = quiz.questions.getOrNull(index) ?: return
    val total = quiz.questions.size
    AuthoringPage({ AuthoringHead("Preview · ${quiz.name}", quiz.kind) }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            StepButton(JournalGlyph.BACK, "Previous question", index > 0) { index -= 1 }
            Text("${index + 1} / $total", color = Theme.muted, style = MaterialTheme.typography.labelMedium)
            StepButton(JournalGlyph.FORWARD, "Next question", index + 1 < total) { index += 1 }
        }
        if (question.fetched) {
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).border(1.dp, Theme.accent, RoundedCornerShape(8.dp)).padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconBubble(JournalGlyph.DOWNLOAD, Theme.accent)
                Spacer(Modifier.width(10.dp))
                Text("Fetched on demand · no bytes were bundled", color = Theme.ink, style = MaterialTheme.typography.bodySmall)
            }
        }
        // An attachment string that contains "image" draws an Illustration, and any other string
        // draws an AttachmentRow.
        question.attachments.forEach { if (it.contains("image")) Illustration(17) else AttachmentRow(it) }
        // The question number is padded to two digits. Index 0 shows "01" and index 11 shows "12".
        Text((index + 1).toString().padStart(2, '0'), color = Theme.accent, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(top = 8.dp))
        Text(question.prompt, style = MaterialTheme.typography.titleSmall)
        question.code?.let { Code(it) }
        question.options.forEachIndexed { i, option ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                OptionMark(i, chosen == i, "option ${'A' + i}") { chosen = i }
                Text(option, color = Theme.ink, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
            }
        }
        // The first matching case wins. The kind checks for estimation, fill blanks and filter
        // come before delegateOnly, codeTask, the fix-bug kind and excused. For example, a
        // "filter" question that is also excused gets the filter text.
        Text(
            when {
                question.kind == "estimation" ->
                    "The model grades against the answer, the notation, and the expected magnitude."
                question.kind == "fill blanks" ->
                    "The model grades each blank on its own against its model answer."
                question.kind == "filter" ->
                    "Keeping right or dropping wrong both score; select exactly what genuinely fits. The model grades what survives."
                question.delegateOnly ->
                    "Free written response. Your notes never leave the device; only a spoiler-free question and an explicit ask are sent to Explore's model, and leaving this screen keeps no trace of the wording."
                question.codeTask ->
                    "A code task. Answer with '> ' lines of Patronus; the run and the rubric below apply rules only the assistant has, and that text was never shipped here."
                question.kind == "fix bug" ->
                    "A fix-the-bug task. Answer with '> ' lines of the corrected line or pasted test output; the rubric below applies rules only the assistant has, and that text was never shipped here."
                question.excused ->
                    "You wrote this question. Among its answers, exactly A marks the correct one."
                else -> "Free written response is graded by the on-device model; the rubric was never shipped here."
            },
            color = Theme.muted,
            style = MaterialTheme.typography.bodySmall,
        )
        // Only excused questions get this row. Its label depends on keyFlagged, and Unflag passes
        // the quiz id and the question to the model.
        if (question.excused) {
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                StateLine("Question", if (question.keyFlagged) "removed from the cull list" else "shown to your peers")
                Spacer(Modifier.weight(1f))
                SmallChip("Unflag", JournalGlyph.ADD) { model.unflagQuestion(quiz.id, question) }
            }
        }
        // When rating is starved, the screen shows the remedy text from rating.
        if (model.rating.starved) NoteLine(model.rating.remedy)
        model.previewRatingNote?.let { NoteLine(it) }
        Spacer(Modifier.height(14.dp))
        // Back is always enabled and leaves through exitPreview. Next moves the same local index
        // as the step button and is disabled on the last question.
        AuthoringFoot("Back", model::exitPreview, true, "Next", { index += 1 }, index + 1 < total)
    }
}
