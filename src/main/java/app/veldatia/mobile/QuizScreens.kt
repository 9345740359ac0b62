/*
 * Lays out an authoring form above the soft keyboard and uses the available height to decide where
 * its foot section goes. The file also holds the authoring pieces (head, foot, fields, actions), an
 * institute's quiz section, the quiz editor with its question fields, and the quiz preview.
 */
package app.veldatia.mobile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowLeft
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant

private val txt: QuizScreensText get() = quizScreensText

/*
 * Scrollable authoring form with a foot section. On short screens the foot
 * scrolls along with the content; otherwise it sits below a rule in its own
 * height-capped scroll area.
 */
@Composable
fun AuthoringPage(
    foot: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Remembered outside the constraints block, so the content's scroll position carries over when
    // the layout switches between the short and tall arrangements.
    val scroll = rememberScrollState()
    // imePadding shrinks maxHeight while the keyboard is open, which can flip the short check.
    BoxWithConstraints(modifier.fillMaxSize().imePadding()) {
        val short = maxHeight < 320.dp
        // At 800dp of height, the foot may take at most 288dp.
        val footCap = maxHeight * 0.36f
        Column(Modifier.fillMaxSize()) {
            // weight(1f) gives the content whatever height the foot area leaves.
            Column(Modifier.fillMaxWidth().weight(1f).verticalScroll(scroll)) {
                content()
                if (short) foot()
            }
            if (!short) {
                Rule()
                // A separate scroll state lets the foot scroll on its own, apart from the content.
                Column(Modifier.fillMaxWidth().heightIn(max = footCap).verticalScroll(rememberScrollState())) {
                    foot()
                }
            }
        }
    }
}

/*
 * Stacks an optional label, a title and an optional note in a full-width column, rendering the
 * title either as a small headline or through PageTitle depending on the small flag.
 */
// Lays out an optional status label, a heading or page title, and an optional muted note.
@Composable
fun AuthoringHead(
    kicker: String?,
    title: String,
    modifier: Modifier = Modifier,
    small: Boolean = false,
    note: String? = null,
) {
    // Both sides use the shared edge inset, the fixed 16dp bottom separates the block from what
    // follows, and children sit 4dp apart.
    Column(
        modifier = modifier.fillMaxWidth().padding(start = edge, top = 6.dp, end = edge, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // A null kicker emits nothing, so no space is reserved for it.
        kicker?.let { StatusLabel(it) }
        if (small) {
            // Heading semantics let accessibility services announce this small title as a heading.
            Text(
                title,
                color = ink,
                style = MaterialTheme.typography.headlineSmall,
                modifier = Modifier.semantics { heading() },
            )
        } else {
            PageTitle(title)
        }
        // A null note is skipped entirely, leaving the title as the last child.
        note?.let { Text(it, color = muted, style = MaterialTheme.typography.bodyMedium) }
    }
}

/*
 * Draws an authoring footer: a full-width row with an optional secondary button to the left of a
 * wider main button, both filling the row's shared height, plus a trailing arrow on the main
 * button unless compactNavigation() is true.
 */
// Footer row with the main action and an optional quiet action beside it.
@Composable
fun AuthoringFoot(
    main: String,
    onMain: () -> Unit,
    mainEnabled: Boolean = true,
    quiet: String? = null,
    onQuiet: () -> Unit = {},
    quietEnabled: Boolean = true
) {
    val compactNavigation = compactNavigation()
    // IntrinsicSize.Min sets the row's height to the tallest child's minimum intrinsic height, so
    // the fillMaxHeight calls make both buttons equal even when one label wraps.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 9.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // When a quiet label is given, the width splits 2:3. For example, 300 dp of content minus
        // the 8 dp gap leaves 292 dp, giving 116.8 dp and 175.2 dp. When it is null, the main
        // button takes the whole width.
        if (quiet != null) {
            Box(
                Modifier
                    .weight(2f)
                    .fillMaxHeight()
                    .clip(controlShape)
                    .background(fill)
                    .clickable(enabled = quietEnabled, role = Role.Button, onClick = onQuiet)
                    .padding(horizontal = 10.dp, vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                // When quietEnabled is false, only the text turns faint and taps are ignored. The
                // background stays fill.
                Text(
                    quiet,
                    color = if (quietEnabled) blueDeep else faint,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
        // The 52 dp floor also counts in the intrinsic measurement, so the whole row is at least
        // that tall.
        Row(
            Modifier
                .weight(3f)
                .fillMaxHeight()
                .heightIn(min = 52.dp)
                .clip(controlShape)
                .background(if (mainEnabled) blue else line)
                .clickable(enabled = mainEnabled, role = Role.Button, onClick = onMain)
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label and the arrow share one color, so they dim together.
            val contentColor = if (mainEnabled) Color.White else muted
            // weight(1f) pushes the arrow to the trailing edge.
            Text(
                main,
                Modifier.weight(1f),
                color = contentColor,
                style = MaterialTheme.typography.titleMedium
            )
            if (!compactNavigation) {
                JournalIcon(JournalGlyph.Arrow, color = contentColor, modifier = Modifier.size(20.dp))
            }
        }
    }
}

/*
 * Builds a bordered text input for authoring screens on top of BasicTextField, and hands label,
 * placeholder and container colors to AuthoringDecoration inside its decoration box. One
 * remembered interaction source drives both the focus border drawn here and the decoration, so
 * both react to the same focus state. When count is given, the decorated field and a small caption
 * are stacked in a column.
 */
/**
 * maxLines follows singleLine by default, 1 for single-line and Int.MAX_VALUE otherwise, so a
 * multi-line field grows without limit unless the caller passes a cap.
 */
@Composable
fun AuthoringField(
    label: String,
    value: String,
    onChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    minLines: Int = 1,
    keyboardType: KeyboardType = KeyboardType.Text,
    placeholder: String? = null,
    // Chooses the unfocused container: `fill` when set, plain `paper` otherwise.
    filled: Boolean = false,
    // Switches the value text to the larger title style.
    large: Boolean = false,
    // Start padding: the default edge keeps it, any other value uses a narrow 6.dp.
    inset: Dp = edge,
    enabled: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    // A non-null `count` is shown as a small muted line below the field.
    count: String? = null,
) {
    // Remembered so the same source survives recomposition; a fresh one each pass would lose the
    // collected focus state.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val fieldFill = if (filled) fill else paper
    // The focused container is always paper, so a filled field shows fill only while unfocused and
    // turns plain while editing.
    val colors = flatFieldColors().copy(
        focusedContainerColor = paper,
        unfocusedContainerColor = fieldFill,
    )
    // A disabled field keeps its text visible but muted instead of ink.
    val textColor = if (enabled) ink else muted
    val textStyle = if (large) {
        // The title style keeps its family and weight, but its size and line height are pinned to
        // 18sp and 24sp.
        MaterialTheme.typography.titleMedium.copy(color = textColor, fontSize = 18.sp, lineHeight = 24.sp)
    } else {
        MaterialTheme.typography.bodyLarge.copy(color = textColor)
    }
    // The outline thickens and turns blue while the field has focus.
    val fieldModifier = modifier
        .fillMaxWidth()
        .padding(
            start = if (inset == edge) edge else 6.dp,
            top = 5.dp,
            end = edge,
            bottom = 5.dp,
        )
        .border(if (focused) 2.dp else 1.dp, if (focused) blue else line, formShape)
        .clip(formShape)
        .defaultMinSize(minHeight = TextFieldDefaults.MinHeight)
    // The field holds no text of its own: edits reach the caller only through onChange, and the
    // shown text changes only when a new value is passed back in.
    BasicTextField(
        value = value,
        onValueChange = onChange,
        modifier = fieldModifier,
        enabled = enabled,
        readOnly = false,
        textStyle = textStyle,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(blue),
        decorationBox = { inner ->
            if (count == null) {
                AuthoringDecoration(value, inner, label, placeholder, singleLine, enabled, interactionSource, colors, inset, filled)
            } else {
                Column {
                    // propagateMinConstraints passes the Box's minimum size to the decoration, so
                    // it fills the space the field lays out for it, as it does without a count.
                    Box(modifier = Modifier.fillMaxWidth(), propagateMinConstraints = true) {
                        AuthoringDecoration(value, inner, label, placeholder, singleLine, enabled, interactionSource, colors, inset, filled)
                    }
                    // The caption uses inset as given on both sides, unlike the field's start
                    // padding. With inset = 12.dp the field starts at 6.dp while the caption
                    // starts at 12.dp.
                    Text(
                        text = count,
                        modifier = Modifier.padding(start = inset, top = 4.dp, end = inset),
                        color = muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
    )
}

/*
 * Builds reusable authoring-form pieces in Compose: a borderless text-field decoration, a
 * full-width tappable action row with an optional trailing glyph, and a drawn plus sign. The
 * decoration wraps TextFieldDefaults.DecorationBox and takes the innerTextField slot from the text
 * field it decorates. The action row and the plus sign stand alone. The enabled flag drives the
 * container colors in the decoration and the ink color in the action row.
 */
/**
 * Both indicator line thicknesses are zero and isError is always false, so neither focus nor errors ever
 * draw an outline, and only the colors change with state. The same formShape goes to the container
 * and the box so their outlines match.
 */
@Composable
private fun AuthoringDecoration(
    value: String,
    innerTextField: @Composable () -> Unit,
    label: String,
    placeholder: String?,
    singleLine: Boolean,
    enabled: Boolean,
    interactionSource: MutableInteractionSource,
    colors: TextFieldColors,
    inset: Dp,
    filled: Boolean,
) {
    // There is always a label, so the padding uses the with-label variant, which leaves room for
    // the label above the value.
    val labelContent: @Composable () -> Unit = { Text(label) }

    // A null placeholder gives a null slot, so DecorationBox shows no placeholder at all instead
    // of empty text.
    val placeholderContent: @Composable (() -> Unit)? =
        placeholder?.let { text -> { Text(text, color = faint) } }
    TextFieldDefaults.DecorationBox(
        value = value,
        innerTextField = innerTextField,
        enabled = enabled,
        singleLine = singleLine,
        visualTransformation = VisualTransformation.None,
        interactionSource = interactionSource,
        isError = false,
        label = labelContent,
        placeholder = placeholderContent,
        container = {
            TextFieldDefaults.Container(
                enabled = enabled,
                isError = false,
                interactionSource = interactionSource,
                colors = colors,
                shape = formShape,
                focusedIndicatorLineThickness = 0.dp,
                unfocusedIndicatorLineThickness = 0.dp,
            )
        },
        // Horizontal inset is capped at 13.dp
        contentPadding = TextFieldDefaults.contentPaddingWithLabel(
            start = minOf(inset, 13.dp),
            end = minOf(inset, 13.dp),
            top = 10.dp,
            bottom = 10.dp,
        ),
        shape = formShape,
        colors = colors,
    )
}

@Composable
fun AuthoringAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    color: Color = blue,
    glyph: JournalGlyph? = null,
) {
    // When disabled, the given color is replaced by faint. The glyph uses the same ink, so the
    // text and icon fade together.
    val ink = if (enabled) color else faint
    // heightIn keeps the row at least 52.dp tall even with a short label. clickable comes before
    // padding, so the padded area is tappable as well.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .heightIn(min = 52.dp)
            .padding(start = edge, top = 12.dp, end = 12.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all the width left after the spacing and the glyph, which
        // keeps the glyph at the end edge.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = ink,
            style = MaterialTheme.typography.labelLarge,
        )
        glyph?.let { JournalIcon(it, ink, Modifier.size(20.dp)) }
    }
}

@Composable
fun AuthoringPlus(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier.size(20.dp)) {
        // Points are given on a 24-unit grid and scaled by the smaller side. On a 48px canvas the
        // scale is 2, so each arm runs from 10px to 38px through the center at 24px, with a 4px
        // round-capped stroke.
        val scale = size.minDimension / 24f
        drawLine(color, Offset(12f * scale, 5f * scale), Offset(12f * scale, 19f * scale), 2f * scale, StrokeCap.Round)
        drawLine(color, Offset(5f * scale, 12f * scale), Offset(19f * scale, 12f * scale), 2f * scale, StrokeCap.Round)
    }
}

/*
 * Renders an institute's quiz list and a small check glyph drawn on a 24-unit grid. For owners,
 * QuizSection first shows quiz creation and question-bank management, then the drafts. Until the
 * model's detail is loaded, it shows only a reload action. Published quizzes are split so that
 * active ones render first and finished or cancelled ones render under a Past heading.
 */
// ───────────────── quizzes section ─────────────────

@Composable
fun AuthoringCheck(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier.size(16.dp)) {
        // Coordinates are on a 24-unit grid scaled to the canvas's shorter side; at 48px, u is 2px
        // and the stroke is 5.2px.
        val u = size.minDimension / 24f
        // The two strokes meet at (10, 17.5), and round caps hide the joint between them.
        drawLine(color, Offset(5f * u, 12.5f * u), Offset(10f * u, 17.5f * u), strokeWidth = 2.6f * u, cap = StrokeCap.Round)
        drawLine(color, Offset(10f * u, 17.5f * u), Offset(19f * u, 7f * u), strokeWidth = 2.6f * u, cap = StrokeCap.Round)
    }
}

@Composable
internal fun QuizSection(model: DirectoryModel, institute: Institute, owner: Boolean) {
    if (owner) {
        CreateQuizBar(model)
        QuestionBankLauncher(model, BankMode.Manage)
        Rule()
    }
    // Nothing below renders before the detail loads, and the reload action is hidden while
    // model.busy is true.
    if (!model.detailLoaded) {
        if (!model.busy) AuthoringAction(txt.reloadQuizzes, { model.open(institute) }, glyph = JournalGlyph.Forward)
        return
    }
    // Finished and cancelled quizzes go to a Past section below.
    val (concluded, active) = model.quizzes
        .partition { it.phase == "finished" || it.phase == "cancelled" }
    // Lobby quizzes sort after the others, then by start time.
    active.sortedWith(compareBy({ it.phase == "lobby" }, { it.startsAt })).forEach { PublishedQuiz(model, it, owner) }

    // One heading covers both detached drafts and ordinary drafts.
    if (owner && (model.drafts.isNotEmpty() || model.detachedDrafts.isNotEmpty()))
        SectionHeading(worded("Drafts", "ड्राफ़्ट"))
    // Detached drafts come before ordinary drafts and open through the same editQuiz call.
    if (owner) for (detached in model.detachedDrafts) {
        AuthoringAction(txt.recoverLocalChanges(detached.shownTitle), { model.editQuiz(detached) }, enabled = !model.busy,
            glyph = JournalGlyph.Forward)
        Rule()
    }
    // Each draft shows its mode and fee, an open action and a rehearsal launcher.
    for (draft in model.drafts) {
        Column(Modifier.fillMaxWidth()) {
            Kicker(
                txt.kindAndFee(draft.terms.mode == "standalone", draft.terms.feeLabel),
                Modifier.padding(start = edge, end = edge, top = 16.dp),
                color = muted,
            )
            // Drafts with saved edits offer to resume them instead of a plain edit.
            val openLabel = if (model.hasQuizEdits(draft)) {
                txt.resumeChanges(draft.shownTitle)
            } else {
                txt.editDraft(draft.shownTitle)
            }
            AuthoringAction(openLabel, { model.editQuiz(draft) }, enabled = !model.busy,
                color = ink, glyph = JournalGlyph.Forward)
            RehearsalLauncher(model, draft)
            Rule()
        }
    }

    // This checks published quizzes only, so the message can appear alongside drafts.
    if (model.quizzes.isEmpty())
        Text(
            txt.noPublishedQuizzes,
            Modifier.padding(horizontal = edge, vertical = 16.dp),
            color = muted, style = MaterialTheme.typography.bodyMedium,
        )
    // Most recent first.
    if (concluded.isNotEmpty()) {
        SectionHeading(worded("Past quizzes", "पिछले क्विज़"))
        // Descending startsAt puts the latest past quiz at the top.
        concluded.sortedByDescending { it.startsAt }.forEach { PublishedQuiz(model, it, owner) }
    }
}

/*
 * Compose pieces for the quiz directory: a bar of two buttons that create or resume a new quiz,
 * and the block shown for a published quiz. Both buttons ask DirectoryModel about pending edits to
 * pick their label, send taps to editQuiz, and are disabled while the model is busy. The published
 * block always shows the listing card, and adds owner-only actions.
 */
@Composable
private fun CreateQuizBar(model: DirectoryModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = edge, vertical = 6.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The label switches to the resume wording when hasQuizEdits reports edits for the same
        // arguments that editQuiz receives on tap.
        CreateQuizCell(
            label = if (model.hasQuizEdits(null)) txt.resumeLiveDraft else txt.createLiveQuiz,
            ground = blue,
            enabled = !model.busy,
            modifier = Modifier.weight(1f),
            onClick = { model.editQuiz(null) },
        )
        CreateQuizCell(
            label = if (model.hasQuizEdits(null, "standalone")) txt.resumeStandaloneDraft else txt.createStandaloneQuiz,
            ground = ink,
            enabled = !model.busy,
            modifier = Modifier.weight(1f),
            onClick = { model.editQuiz(null, "standalone") },
        )
    }
}

@Composable
private fun CreateQuizCell(
    label: String,
    ground: Color,
    enabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // When disabled, the text uses muted and the background uses line, and clickable ignores taps.
    val foreground = if (enabled) Color.White else muted
    Row(
        modifier =
            modifier
                .fillMaxHeight()
                .clip(controlShape)
                .background(if (enabled) ground else line)
                .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                .heightIn(min = 60.dp)
                .padding(horizontal = 12.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // On compact navigation the plus icon is dropped, so only the label shows.
        if (!compactNavigation()) AuthoringPlus(foreground)
        Text(label, style = MaterialTheme.typography.labelLarge, color = foreground)
    }
}

@Composable
private fun PublishedQuiz(
    model: DirectoryModel,
    listing: QuizListing,
    owner: Boolean,
) {
    ListingCard(listing, model::openLive)
    // The invitation appears only for the owner while the phase is "lobby", and uses the terms
    // cutoff when set, otherwise startsAt.
    if (owner && listing.phase == "lobby") EventInvitation(listing.id, listing.shownTitle, listing.terms.cutoff ?: listing.startsAt)
    if (owner) {
        // Duplicating is disabled while the model is busy, like the create buttons.
        AuthoringAction(txt.duplicate(listing.shownTitle), { model.duplicateQuiz(listing) }, enabled = !model.busy)
        Rule()
    }
}

@Composable
fun ListingCard(listing: QuizListing, open: (QuizListing) -> Unit) {
    EditionCard(listing, open)
}

/*
 * Renders the quiz editor over the model's draft, clamping the selected question index and writing
 * edited questions back as a new quiz copy.
 */
@Composable
fun QuizEditor(model: DirectoryModel) {
    val draft = model.quiz
    // The bound is floored at zero so an empty list yields 0; with three questions, index 5
    // becomes 2.
    val index = model.questionIndex.coerceIn(0, (draft.questions.size - 1).coerceAtLeast(0))
    // Null only for an empty list, which disables preview.
    val question = draft.questions.getOrNull(index)

    AuthoringPage(
        foot = {
            AuthoringFoot(
                main = txt.previewQuiz,
                onMain = remember(model) { model::previewQuiz },
                mainEnabled = !model.busy && draft.title.isNotBlank() && question != null,
                quiet = txt.saveDraft,
                onQuiet = remember(model) { { model.storeQuiz(false) } },
                quietEnabled = !model.busy && draft.title.isNotBlank(),
            )
        },
    ) { quizEditorContent(model, draft, index, question, this) }
}

/** Replace the question at [index] inside [draft]'s question list. */
internal fun quizEditorReplace(model: DirectoryModel, draft: QuizDraft, index: Int, next: Question) {
    model.quiz = draft.copy(questions = draft.questions.mapIndexed { i, q -> if (i == index) next else q })
}

/*
 * Renders the quiz editor body from the given draft, selected index and selected question, and
 * writes every edit back by assigning a new draft copy to model.quiz. Edits to a single question
 * go through quizEditorReplace, while reordering, deletion and addition go through the draft's
 * withQuestion helpers and are followed by model.selectQuestion so the selection tracks the
 * change. When question is null, the per-question section is skipped but the add-question row
 * still shows. Segment controls appear only when the terms mode is not "standalone".
 */
// Body of the quiz editor page: the header, the title and schedule fields, the terms,
// the question strip with its step buttons, the selected question's fields and the
// add-question row.
@Composable
fun quizEditorContent(model: DirectoryModel, draft: QuizDraft, index: Int, question: Question?, authoringPage: ColumnScope) {
    // requireNotNull throws if no directory entry is selected, so model.selected must be set
    // before this composes; its timeZone is read again for the schedule and the terms.
    val entry = requireNotNull(model.selected)
    // The title depends on whether the draft is new (empty id) and whether its mode is standalone.
    AuthoringHead(entry.name, txt.editorTitle(draft.id.isEmpty(), draft.terms.mode == "standalone"))
    DraftRecovery(model)
    Text(txt.bothLanguagesHint, Modifier.padding(start = edge, top = 12.dp, end = edge, bottom = 4.dp), muted, style = MaterialTheme.typography.bodySmall)

    AuthoringField(txt.quizTitle, draft.title, { model.quiz = draft.copy(title = it) }, singleLine = true, placeholder = "SSC CGL · General Awareness")
    AuthoringField(txt.quizTitleHindi, draft.titleHi, { model.quiz = draft.copy(titleHi = it) }, singleLine = true, placeholder = "SSC CGL · सामान्य ज्ञान")
    // Unlike the title fields, this copies model.quiz rather than the captured draft.
    QuizSchedule(draft.start, requireNotNull(model.selected).timeZone) { model.quiz = model.quiz.copy(start = it) }
    Row(Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 8.dp).height(IntrinsicSize.Min).background(fill, controlShape),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        EditorFigure(txt.entryFee, draft.terms.feeLabel, Modifier.weight(1f))
        Box(Modifier.width(1.dp).fillMaxHeight().background(line))
        // Prizes are summed and shown in rupees only when the total is positive; prizes of [0, 0]
        // sum to 0 and show txt.recognition instead.
        EditorFigure(txt.awards, draft.terms.prizes.sum().takeIf { it > 0 }?.let(::rupees) ?: txt.recognition, Modifier.weight(1f))
    }
    TermsEditor(model, draft.terms, requireNotNull(model.selected).timeZone) { terms ->
        val questions = if (terms.mode == "standalone") draft.questions.map { it.copy(segmentStart = "") } else draft.questions
        model.quiz = draft.copy(terms = terms, questions = questions)
    }

    QuizOutline(draft, index) { model.selectQuestion(it) }

    QuestionBankLauncher(model, BankMode.Import)
    // With no question selected, everything down to the delete button is skipped; the add row
    // below still renders.
    if (question == null) Unit else {
    SectionGap()
    Row(Modifier.fillMaxWidth().padding(start = edge, end = 8.dp, top = 14.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(txt.questionOf(index + 1, draft.questions.size), Modifier.weight(1f).semantics { heading() }, ink, style = MaterialTheme.typography.headlineSmall)
        // Step buttons appear only for two or more questions; Back is disabled at index 0 and
        // Forward at the last index.
        if (draft.questions.size > 1) {
            StepButton(JournalGlyph.Back, txt.previous, index > 0) { model.selectQuestion(index - 1) }
            StepButton(JournalGlyph.Forward, txt.next, index < draft.questions.lastIndex) { model.selectQuestion(index + 1) }
        }
    }
    if (draft.questions.size > 1) {
        LazyRow(Modifier.fillMaxWidth().padding(bottom = 10.dp), contentPadding = PaddingValues(horizontal = edge), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(draft.questions.size) { number ->
                QuestionDot(number + 1, current = number == index, label = txt.questionOf(number + 1, draft.questions.size)) {
                    model.selectQuestion(number)
                }
            }
        }
    }
    if (draft.terms.mode != "standalone") {
        // Keyed by index, so an open segment dialog closes when another question is selected.
        var editingSegment by rememberSaveable(index) { mutableStateOf(false) }
        val segment = draft.segmentAt(index)
        // Worked example for the band position: with segment starts at questions 0 and 3 and index
        // 4, take(5).indexOfLast gives 3, so the band shows 4 - 3 + 1 = 2.
        if (segment.isNotBlank()) {
            // Position of this question within its segment, counted from the segment's first question.
            SegmentBand(segment, index - draft.questions.take(index + 1).indexOfLast { it.segmentStart.isNotBlank() } + 1)
        }
        // The button offers to start a segment at this 1-based question number when none starts
        // here, otherwise to edit the existing one.
        AuthoringAction(
            if (question.segmentStart.isBlank()) BankText.startAt(index + 1) else BankText.editSegment,
            { editingSegment = true },
        )
        if (question.segmentStart.isNotBlank()) {
            AuthoringAction(BankText.removeSegment, { quizEditorReplace(model, draft, index, question.copy(segmentStart = "")) }, color = ink)
        }
        if (editingSegment) {
            // Saving writes the new segmentStart and closes the dialog; dismissing only closes it.
            SegmentDialog(question.segmentStart, index + 1, false, { editingSegment = false }) {
                quizEditorReplace(model, draft, index, question.copy(segmentStart = it)); editingSegment = false
            }
        }
    }
    QuestionFields(question, draft.terms.mode != "standalone") { quizEditorReplace(model, draft, index, it) }
    // key(index) gives the save launcher a fresh identity for each question, so its remembered
    // state does not carry over between questions.
    key(index) {
        QuestionBankLauncher(model, BankMode.Save)
    }
    FlowRow(Modifier.fillMaxWidth().padding(horizontal = edge - 12.dp, vertical = 2.dp)) {
        // A delta of -1 moves the question earlier and +1 moves it later; each button is enabled
        // only when the target index is in range, so index 0 disables the earlier button. After a
        // move, the selection follows the question to index + delta.
        for ((delta, label) in listOf(-1 to txt.moveEarlier, 1 to txt.moveLater)) {
            TextButton(
                onClick = {
                    model.quiz = draft.withQuestionMoved(index, delta)
                    model.selectQuestion(index + delta)
                },
                enabled = index + delta in draft.questions.indices,
            ) { Text(label, fontWeight = FontWeight.Bold) }
        }
        // After deletion the selection moves to the previous question, clamped at 0, so deleting
        // question 0 leaves the selection at 0.
        TextButton(
            onClick = { model.quiz = draft.withQuestionRemoved(index); model.selectQuestion((index - 1).coerceAtLeast(0)) }
        ) { Text(txt.removeQuestion, fontWeight = FontWeight.Bold) }
    }
    }
    SectionGap()
    // Quizzes are capped at 50 questions; at the cap the row is not clickable and is drawn in the
    // faint color.
    val canAdd = draft.questions.size < 50
    // The new selection is the old question count, which is the slot just past the previous last
    // question.
    Row(Modifier.fillMaxWidth()
        .clickable(enabled = canAdd, role = Role.Button) { model.quiz = draft.withQuestionAdded(); model.selectQuestion(draft.questions.size) }
        .heightIn(min = 60.dp).padding(horizontal = edge, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        AuthoringPlus(if (canAdd) ink else faint)
        Text(txt.addQuestion, color = if (canAdd) ink else faint, style = MaterialTheme.typography.titleMedium)
    }
}

/*
 * Renders the editing form for one quiz question and never changes the question it is given. Each
 * edit builds a new Question with `copy`, changing one field, and passes it to `replace`, so the
 * caller keeps the state and sends the updated question back in as `current`. Every callback is
 * wrapped in `remember`, keyed on `replace`, `current` and, where used, `index`. A lambda is
 * therefore rebuilt only when one of those changes, so it never writes into a stale question. The
 * `timed` flag decides whether the answer-time field is shown at all.
 */
/** A question keeps between 2 and 6 options. */
private const val MaxOptions = 6

// The QuestionFields composable lays out the prompt fields, the answer options
// with their Hindi texts, and the answer time and explanation fields for one question.
@Composable
fun QuestionFields(current: Question, timed: Boolean, replace: (Question) -> Unit) {
    // Each keystroke produces a whole new Question whose only change is the prompt; the caller
    // must send it back as `current`, or the field keeps showing the old text.
    AuthoringField(
        txt.questionText,
        current.prompt,
        remember(replace, current) {
            { value: String -> replace(current.copy(prompt = value)) }
        },
        singleLine = false,
        minLines = 2,
        large = true,
    )
    AuthoringField(
        txt.questionTextHindi,
        current.promptHi,
        remember(replace, current) {
            { value: String -> replace(current.copy(promptHi = value)) }
        },
        singleLine = false,
        minLines = 2,
        large = true,
    )
    Kicker(txt.selectCorrectAnswer, Modifier.padding(start = edge, top = 18.dp, end = edge, bottom = 4.dp), color = muted)
    // `selectableGroup` marks the option rows as one group for accessibility services, so the
    // marks are announced as a single choice.
    Column(Modifier.fillMaxWidth().selectableGroup()) {
        current.options.forEachIndexed { index, option ->
            val number = index + 1
            // `correct` holds a zero-based index into `options`, while labels use `number`, which
            // starts at one: `correct = 2` tints the third row, labelled 3.
            val isCorrect = current.correct == index
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .background(if (isCorrect) success.copy(alpha = 0.10f) else fill),
            ) {
                Row(Modifier.fillMaxWidth().padding(start = edge), verticalAlignment = Alignment.CenterVertically) {
                    OptionMark(
                        index,
                        isCorrect,
                        txt.markOptionCorrect(number),
                        remember(replace, current, index) {
                            { replace(current.copy(correct = index)) }
                        },
                    )
                    AuthoringField(
                        txt.optionField(number),
                        option,
                        remember(replace, current, index) {
                            { value: String ->
                                replace(current.copy(options = current.options.toMutableList().also { it[index] = value }))
                            }
                        },
                        modifier = Modifier.weight(1f),
                        inset = 12.dp,
                    )
                }
                // The Hindi text is read and written through Question's own `optionHi` and
                // `withOptionHi` rather than by indexing `optionsHi` here.
                AuthoringField(
                    txt.optionHindi(number),
                    current.optionHi(index),
                    remember(replace, current, index) {
                        { value: String -> replace(current.withOptionHi(index, value)) }
                    },
                    modifier = Modifier.padding(start = edge + 44.dp),
                    inset = 12.dp,
                )
            }
        }
    }
    FlowRow(Modifier.padding(horizontal = edge - 12.dp, vertical = 2.dp)) {
        TextLink("+ ${txt.addOption}", enabled = current.options.size < MaxOptions) {
            // The size is checked again inside the click handler, so this handler never adds an
            // option once there are `MaxOptions` of them.
            if (current.options.size < MaxOptions) {
                replace(
                    current.copy(
                        options = current.options.toMutableList().also { it.add("") },
                        // The Hindi options grow together with the options.
                        optionsHi = current.optionsHi.toMutableList().also { it.add("") },
                    ),
                )
            }
        }
        TextButton({ replace(current.withLastOptionRemoved()) }, enabled = current.options.size > 2, content = removeLastOptionLabel)
    }
    // `seconds` stays a String; the number keyboard is only an input hint, and nothing here parses
    // or checks the value.
    if (timed) {
        AuthoringField(
            txt.answerTime,
            current.seconds,
            remember(replace, current) {
                { value: String -> replace(current.copy(seconds = value)) }
            },
            keyboardType = KeyboardType.Number,
        )
    }
    // Explanations allow several lines because `singleLine` is false, but no minimum line count is
    // set here.
    AuthoringField(
        txt.answerExplanation,
        current.explanation,
        remember(replace, current) {
            { value: String -> replace(current.copy(explanation = value)) }
        },
        singleLine = false,
    )
    AuthoringField(
        txt.answerExplanationHindi,
        current.explanationHi,
        remember(replace, current) {
            { value: String -> replace(current.copy(explanationHi = value)) }
        },
        singleLine = false,
    )
}


// The question dot: a small numbered circle that is filled and outlined when it is the current question.
@Composable
private fun QuestionDot(number: Int, current: Boolean, label: String, onClick: () -> Unit) = Box(
    Modifier.size(48.dp).clickable(role = Role.Button, onClick = onClick).semantics { contentDescription = label },
    contentAlignment = Alignment.Center
) { Box(Modifier.size(34.dp).background(if (current) blue else fill, CircleShape).border(2.dp, if (current) blue else line, CircleShape), contentAlignment = Alignment.Center) { Text(number.toString(), Modifier.clearAndSetSemantics {}, color = if (current) Color.White else ink, maxLines = 1, style = MaterialTheme.typography.labelLarge) } }

/*
 * Renders the quiz preview page one question at a time, driven by state holders the caller owns:
 * questionIndex picks the position, selectedOption marks the chosen answer by index, and
 * languageOpen is flipped by the language switch. The caller must pass the question and words for
 * the current index, since this code only reads them and changes the index. Non-participants also
 * see the segment band and the per-question timer. Below the dark question panel come the start
 * time, the terms and the rehearsal launcher.
 */
// Content of the quiz preview page: the participant heading, the question counter and prompt,
// the answer options, the previous and next navigation, and the entry and awards details.
@Composable
private fun ColumnScope.QuizPreviewContent(
    isParticipant: Boolean,
    draft: QuizDraft,
    institute: Institute,
    instant: Instant?,
    model: DirectoryModel,
    questionIndex: MutableIntState,
    question: Question,
    words: QuestionWords,
    language: Language,
    languageOpen: MutableState<Boolean>,
    selectedOption: MutableIntState,
) {
    // Page header with the participant or authoring caption, the shown title, and the institute
    // name as a note.
    AuthoringHead(
        txt.participantPreview(isParticipant),
        draft.shownTitle,
        note = institute.name,
    )
    if (!isParticipant) {
        // Last question up to the current one that starts a segment
        val segmentIndex = draft.questions.take(questionIndex.intValue + 1).indexOfLast { it.segmentStart.isNotBlank() }
        // Example: with segment starts at index 1 only and the current index 3, take(4) gives
        // index 1, so the band shows 3 - 1 + 1 = 3, the third question of that segment. If no
        // question up to the current one starts a segment, indexOfLast gives -1 and no band is
        // drawn.
        if (segmentIndex >= 0) {
            SegmentBand(draft.questions[segmentIndex].segmentStart, questionIndex.intValue - segmentIndex + 1)
        }
    }
    Column(Modifier.fillMaxWidth().background(night)) {
        // The timer text comes from question.seconds and is shown only to non-participants. For
        // participants it is null, which hides the timer and leaves it out of the spoken
        // description.
        val timer = if (!isParticipant) question.seconds else null
        val description = txt.previewQuestion(questionIndex.intValue + 1, draft.questions.size, timer)
        Row(
            Modifier.fillMaxWidth().padding(start = edge, top = 18.dp, end = edge, bottom = 12.dp).clearAndSetSemantics {
                contentDescription = description
            },
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Zero-pads to two digits, so index 2 shows "03". Counts of 100 or more are shown in
            // full and are not cut.
            Text("${(questionIndex.intValue + 1).toString().padStart(2, '0')}", color = Color.White, maxLines = 1, style = MaterialTheme.typography.displayLarge)
            Text("/${draft.questions.size.toString().padStart(2, '0')}", color = nightMuted, maxLines = 1, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(bottom = 6.dp))
            Spacer(Modifier.weight(1f))
            timer?.let {
                // A weight with fill = false lets a long timer text shrink and end in an ellipsis,
                // which keeps the seconds unit on screen.
                Text(it, color = amber, style = MaterialTheme.typography.displayLarge, modifier = Modifier.weight(1f, fill = false), overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(txt.secondsUnit, color = amber, maxLines = 1, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(bottom = 6.dp))
            }
        }
        Box(Modifier.fillMaxWidth().height(8.dp).background(amber))
        // The switch appears only for questions that have two versions. It only toggles
        // languageOpen, and the caller reacts to that flag.
        if (question.twoVersions) {
            Row(Modifier.fillMaxWidth().padding(start = edge, top = 8.dp, end = 8.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                QuestionLanguageSwitch(language, amber) { languageOpen.value = !languageOpen.value }
            }
        }
        // A blank prompt shows a muted placeholder. Only real prompt text is marked as a heading.
        if (words.prompt.isBlank()) {
            Text(txt.addQuestionText, color = nightMuted, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(horizontal = edge, vertical = 18.dp))
        } else {
            Text(
                words.prompt,
                Modifier.padding(start = edge, top = 18.dp, end = edge, bottom = 16.dp).semantics { heading() },
                Color.White,
                style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold, lineHeight = 25.sp),
            )
        }
        // selectableGroup together with each row's selectable RadioButton role exposes the options
        // as one radio group. Selection is stored as an index, so if fewer options are shown than
        // that index needs, no row appears selected.
        Column(Modifier.fillMaxWidth().selectableGroup()) {
            words.options.forEachIndexed { optionIndex, value ->
                val selected = selectedOption.intValue == optionIndex
                Row(
                    Modifier.fillMaxWidth().background(if (selected) nightLine else Color.Transparent)
                        // Divider along the top edge
                        .drawBehind { drawLine(nightLine, Offset(0f, 0f), Offset(size.width, 0f), 1.dp.toPx()) }
                        .selectable(selected, onClick = { selectedOption.intValue = optionIndex }, role = Role.RadioButton)
                        .heightIn(min = 52.dp).padding(horizontal = edge, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        Modifier.size(30.dp).background(if (selected) amber else Color.Transparent, CircleShape).border(2.dp, if (selected) amber else nightMuted, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The badge letter counts up from 'A': index 2 gives 'C'. Its semantics
                        // are cleared so that only the option text is announced.
                        Text('A'.plus(optionIndex).toString(), color = if (selected) ink else Color.White, maxLines = 1, style = MaterialTheme.typography.titleLarge.copy(fontSize = 15.sp, lineHeight = 18.sp), modifier = Modifier.clearAndSetSemantics {})
                    }
                    // A blank option falls back to a numbered label, so index 0 reads as option 1.
                    Text(value.ifBlank { txt.option(optionIndex + 1) }, Modifier.weight(1f), Color.White, style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold))
                }
            }
        }
        // Back and next are shown only when the draft has more than one question.
        if (draft.questions.size > 1) {
            Row(
                Modifier.fillMaxWidth()
                    .drawBehind { drawLine(nightLine, Offset(0f, 0f), Offset(size.width, 0f), 1.dp.toPx()) }
                    .padding(horizontal = edge - 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                val colors = ButtonDefaults.textButtonColors(contentColor = Color.White, disabledContentColor = nightMuted)
                // The enabled checks keep questionIndex within 0..lastIndex, because each click
                // moves it by exactly one. selectedOption is left unchanged when moving between
                // questions.
                TextButton(
                    onClick = { questionIndex.intValue -= 1 },
                    enabled = questionIndex.intValue > 0,
                    colors = colors,
                ) { Icon(Icons.Rounded.KeyboardArrowLeft, null, tint = Color.White); Spacer(Modifier.width(8.dp)); Text(txt.previous, color = Color.White) }
                TextButton(
                    onClick = { questionIndex.intValue += 1 },
                    enabled = questionIndex.intValue < draft.questions.lastIndex,
                    colors = colors,
                ) { Text(txt.next, color = Color.White); Spacer(Modifier.width(8.dp)); Icon(Icons.Rounded.KeyboardArrowRight, null, tint = Color.White) }
            }
        }
    }
    SectionHeading(txt.entryAndAwards)
    Column(Modifier.fillMaxWidth()) {
        // A null instant means no start time could be resolved. In that case the text asks for a
        // valid start in the institute's time zone instead of a formatted time.
        if (instant != null) {
            Text(quizTimeFormat().format(instant), color = ink, style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold, fontSize = 15.sp), modifier = Modifier.padding(start = edge, end = edge, bottom = 13.dp))
        } else {
            Text(txt.enterValidStart(institute.timeZone), color = muted, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(start = edge, end = edge, bottom = 13.dp))
        }
        Rule()
    }
    // The terms get the same instant, which may be null, so both sections work from one start
    // time.
    TermsDetails(draft.terms, instant)
    SectionGap()
    // The launcher receives the directory model and the current draft, so a rehearsal uses the
    // same questions that are previewed above.
    RehearsalLauncher(model, draft, true)
}

/*
 * The preview page of the quiz being edited: QuizPreviewContent inside an authoring page whose
 * foot publishes the quiz or returns to the editor. The question index, the picked option and the
 * language switch are saveable, so the previewed question survives rotation.
 */
@Composable
internal fun QuizPreview(model: DirectoryModel) {
    val draft = model.quiz
    // With no selected entry, the composable draws nothing.
    val institute = model.selected ?: return
    val questionIndex = rememberSaveable { mutableIntStateOf(0) }
    val selectedOption = rememberSaveable { mutableIntStateOf(-1) }
    val languageOpen = rememberSaveable { mutableStateOf(false) }
    // If the index is out of range (for example a quiz with zero questions), nothing is drawn.
    val question = draft.questions.getOrNull(questionIndex.intValue) ?: return
    val language = questionLanguage(languageOpen.value, question.twoVersions)
    // Any exception from scheduledInstant turns into a null start rather than a crash.
    val instant = remember(draft.start, institute.timeZone) {
        runCatching { scheduledInstant(draft.start, institute.timeZone) }.getOrNull()
    }
    AuthoringPage(
        foot = {
            // A paid quiz is published as a study assessment, a free one as a free quiz; both
            // buttons stay disabled while the model is busy.
            AuthoringFoot(
                if (draft.terms.feePaise > 0L) txt.publishStudyAssessment else txt.publishFreeQuiz,
                { model.storeQuiz(true) }, !model.busy, txt.continueEditing, model::back, !model.busy,
            )
        },
    ) {
        // Only standalone quizzes are previewed as a participant sees them: without segments and
        // per-question timers.
        QuizPreviewContent(
            draft.terms.mode == "standalone", draft, institute, instant, model, questionIndex,
            question, question.words(language), language, languageOpen, selectedOption,
        )
    }
}

@Composable
private fun EditorFigure(label: String, value: String, modifier: Modifier = Modifier) {
    // Merging descendants makes accessibility services read the label and value as one node.
    Column(
        modifier.padding(horizontal = 12.dp, vertical = 10.dp).semantics(mergeDescendants = true) {},
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Kicker(label, color = muted)
        Text(value, color = ink, style = MaterialTheme.typography.titleMedium)
    }
}

@Composable
private fun StepButton(glyph: JournalGlyph, label: String, enabled: Boolean, onClick: () -> Unit) {
    // The label becomes the content description because the button shows only an icon.
    IconButton(onClick, Modifier.semantics { contentDescription = label }, enabled) {
        // A disabled button draws its glyph in the line colour instead of ink.
        JournalIcon(glyph, if (enabled) ink else line, Modifier.size(22.dp))
    }
}

// Round option marker: a check when the option is the correct one, otherwise its letter (A, B, C, ...).
@Composable private fun OptionMark(index: Int, correct: Boolean, label: String, onClick: () -> Unit) {
    // The label set here is the marker's whole accessible description, because the inner letter
    // clears its own semantics.
    Box(Modifier.size(width = 44.dp, height = 56.dp).selectable(selected = correct, role = Role.RadioButton, onClick = onClick).semantics { contentDescription = label }, contentAlignment = Alignment.CenterStart) {
        Box(Modifier.size(34.dp).background(if (correct) success else Color.Transparent, CircleShape).border(2.dp, if (correct) success else faint, CircleShape), contentAlignment = Alignment.Center) {
            if (correct) AuthoringCheck(Color.White)
            else Text(('A' + index).toString(), Modifier.clearAndSetSemantics {}, color = ink, maxLines = 1, style = MaterialTheme.typography.titleLarge.copy(fontSize = 17.sp, lineHeight = 20.sp))
        }
    }
}

/** Switches one question to its other language; the label offers the question in that language. */
@Composable
internal fun QuestionLanguageSwitch(language: Language, color: Color = blue, switch: () -> Unit) {
    val label = if (language == Language.Hindi) liveScreenText.readQuestionInEnglish else liveScreenText.readQuestionInHindi
    TextButton(switch) { Text(label, color = color, fontWeight = FontWeight.Bold) }
}
