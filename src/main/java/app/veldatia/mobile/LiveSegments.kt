/*
 * Builds the Compose pieces that name, show and score quiz segments, the runs of questions that a
 * host groups under one heading. HostPlan is the host's private control panel: it shows the next
 * question's preview and keeps two saveable flags that open either BankPicker or SegmentDialog,
 * and every choice leaves through the send callback as a HostCue. SegmentBand shows the current
 * segment to players, QuizOutline sums up a draft while it is authored, and SegmentResults tallies
 * correct answers per segment once the review is complete.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * Asks for a segment name and hands the trimmed text to save only when it passes the length and
 * control-character check, so a disabled confirm button is the only guard and callers get no
 * invalid names.
 */
@Composable fun SegmentDialog(
    initial: String,
    number: Int,
    live: Boolean,
    dismiss: () -> Unit,
    save: (String) -> Unit
) {
    // Saveable so typing survives rotation; since it has no key, initial is read only on first
    // composition and later changes to it do not reset the field.
    val text = rememberSaveable { mutableStateOf(initial) }
    // Leading and trailing whitespace is both excluded from the check and dropped from what save
    // receives, so "  Round A " is saved as "Round A".
    val trimmed = text.value.trim()
    // A segment name is 1..60 code points with no control characters.
    val valid = trimmed.codePointCount(0, trimmed.length) in 1..60 &&
        trimmed.none { Character.isISOControl(it) }
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(enabled = valid, onClick = { save(trimmed) }) {
                Text(if (live) BankText.announce else BankText.useSegment)
            }
        },
        dismissButton = { TextButton(onClick = dismiss) { Text(BankText.cancel) } },
        title = { Text(BankText.startAt(number)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // An empty field shows no error styling even though confirm stays disabled; only
                // non-empty invalid text is flagged.
                OutlinedTextField(
                    value = text.value,
                    onValueChange = { text.value = it },
                    label = { Text(BankText.segmentName) },
                    singleLine = true,
                    isError = text.value.isNotEmpty() && !valid
                )
                if (!valid && text.value.isNotEmpty()) {
                    Text(BankText.limit, color = dangerDeep)
                }
                if (live) {
                    Text(
                        BankText.segmentHint,
                        modifier = Modifier.padding(top = 12.dp)
                    )
                }
            }
        }
    )
}

@Composable fun SegmentBand(name: String, position: Int? = null) {
    // A blank name renders nothing at all, so callers can pass an empty segment freely.
    if (name.isBlank()) return
    // Without a position the band prefixes the pending label, e.g. "<pending> · Finals"; with one,
    // BankText.progress formats it.
    val label = if (position == null) "${BankText.pending} · $name" else {
        BankText.progress(name, position)
    }
    Text(
        label,
        modifier = Modifier
            .fillMaxWidth()
            .background(amberWash)
            .padding(horizontal = edge, vertical = 10.dp)
            .semantics {
                // Marking it a heading and a polite live region makes screen readers announce a
                // new segment name without interrupting current speech.
                heading()
                liveRegion = LiveRegionMode.Polite
            },
        color = amberInk,
        style = MaterialTheme.typography.titleMedium
    )
}

@Composable fun HostPlan(
    catalog: Catalog,
    institute: String,
    round: Int,
    preview: HostPreview,
    upcoming: String,
    betweenQuestions: Boolean,
    enabled: Boolean,
    send: (HostCue) -> Unit
) {
    // Both flags are keyed on round, so advancing to a new round closes any open picker or segment
    // dialog.
    val picking = rememberSaveable(round) { mutableStateOf(false) }
    val editingSegment = rememberSaveable(round) { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().background(paper)) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = edge, vertical = 8.dp)
                .background(blueWash, panelShape)
                .padding(14.dp)
        ) {
            Text(
                worded("Only you can see this preview", "यह झलक केवल आपको दिखती है"),
                color = muted,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(bottom = 6.dp)
            )
            Text(
                "${BankText.upNext} · ${preview.seconds}s",
                color = blueDeep,
                style = MaterialTheme.typography.labelLarge
            )
            Text(
                inLanguage(preview.prompt, preview.promptHi),
                modifier = Modifier.padding(top = 6.dp),
                color = ink,
                style = MaterialTheme.typography.titleMedium
            )
            // When the preview carries a bank id, a positive swap count shows the swap text,
            // otherwise the replaced notice for the following round (round + 1).
            if (preview.bankId.isNotBlank()) {
                Text(
                    if (preview.swap > 0) BankText.swap(preview.swap)
                    else BankText.replaced(round + 1),
                    modifier = Modifier.padding(top = 6.dp),
                    color = blueDeep,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        ActionBar(
            BankText.chooseNext,
            onClick = { picking.value = true },
            enabled = enabled
        )
        // Restore is offered only when a bank question is queued; it sends a bare "restore" cue.
        if (preview.bankId.isNotBlank()) {
            AuthoringAction(
                BankText.restore, { send(HostCue("restore")) },
                enabled = enabled, color = ink
            )
        }
        // Segments can be created or renamed only between questions; the label switches on whether
        // an upcoming name already exists.
        if (betweenQuestions) {
            Rule()
            AuthoringAction(
                if (upcoming.isEmpty()) BankText.newSegment else BankText.editSegment,
                { editingSegment.value = true }, enabled = enabled, color = ink
            )
        }
    }
    if (picking.value) {
        BankPicker(
            catalog, institute, 1, emptySet(), preview,
            { picking.value = false },
            {
                // While disabled, a pick is ignored and the picker stays open; it.single()
                // requires the callback to deliver exactly one selection and throws otherwise.
                if (enabled) {
                    picking.value = false
                    send(HostCue("queue", it.single()))
                }
            }
        )
    }
    // If betweenQuestions turns false the dialog hides but its flag stays set, so it reopens when
    // the gap returns within the same round.
    if (editingSegment.value && betweenQuestions) {
        SegmentDialog(
            upcoming, round + 1, true,
            { editingSegment.value = false },
            {
                if (enabled) {
                    editingSegment.value = false
                    // The cue carries no question, only the new name as its third argument.
                    send(HostCue("segment", null, it))
                }
            }
        )
    }
}

@Composable fun QuizOutline(
    draft: QuizDraft,
    active: Int,
    select: (Int) -> Unit
) {
    // Returning on an empty draft also keeps the progress fraction below from dividing by zero.
    if (draft.questions.isEmpty()) return
    val expanded = rememberSaveable { mutableStateOf(false) }
    // Every mode other than "standalone" is treated as a contest, which adds timings and segment
    // headings.
    val contest = draft.terms.mode != "standalone"
    val ready = draft.questions.count { it.readyForPlay(contest) }
    // Only seconds that parse and fall in 1..600 add to the total; "30", "abc" and "900" sum to
    // 30.
    val total = draft.questions.sumOf { it.seconds.toIntOrNull()?.takeIf { n -> n in 1..600 } ?: 0 }
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = edge, vertical = 6.dp)
            .background(blueWash, controlShape)
    ) {
        AuthoringAction(
            "${BankText.outline} · ${BankText.count(draft.questions.size)}",
            { expanded.value = !expanded.value },
            glyph = if (expanded.value) JournalGlyph.Back else JournalGlyph.Forward,
            color = blueDeep
        )
        // With 3 of 4 ready the bar reads 0.75, turning the success colour only when all are
        // ready.
        LinearProgressIndicator(
            progress = { ready.toFloat() / draft.questions.size },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = edge),
            color = if (ready == draft.questions.size) success else blue,
            trackColor = paper
        )
        Text(
            if (contest) BankText.total(ready, draft.questions.size, total)
            else worded(
                "$ready of ${draft.questions.size} ready",
                "${draft.questions.size} में से $ready तैयार"
            ),
            modifier = Modifier.padding(horizontal = edge, vertical = 10.dp),
            color = ink,
            style = MaterialTheme.typography.bodyMedium
        )
    }
    if (expanded.value) Column(Modifier.fillMaxWidth().background(fill)) {
        draft.questions.forEachIndexed { index, question ->
            if (contest && question.segmentStart.isNotBlank()) {
                Text(
                    question.segmentStart,
                    modifier = Modifier.padding(start = edge, top = 14.dp),
                    color = blueDeep,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // The entry joins prompt, seconds and the incomplete flag, dropping nulls, so a ready
            // contest question reads like "3. Capital · 20s".
            val words = question.words()
            val status = listOfNotNull(
                words.prompt.ifBlank { BankText.blank },
                if (contest) "${question.seconds}s" else null,
                if (question.readyForPlay(contest)) null else BankText.incomplete
            ).joinToString(" · ")
            AuthoringAction(
                "${index + 1}. $status",
                { select(index); expanded.value = false },
                color = if (index == active) blue else ink
            )
            Rule()
        }
    }
}

@Composable fun SegmentResults(review: List<LiveQuestion>) {
    // Scores show only when at least one question has a segment name and every question has a
    // non-null correct value.
    if (review.isEmpty() ||
        review.all { it.segment.isBlank() } || review.any { it.correct == null }
    ) return
    // groupBy keeps first-appearance order, so segments are listed in the order their questions
    // were played.
    val groups = remember(review) { review.groupBy { it.segmentFrom }.values }
    Text(
        BankText.segmentScores,
        modifier = Modifier
            .padding(horizontal = edge, vertical = 12.dp)
            .semantics { heading() },
        color = ink,
        style = MaterialTheme.typography.titleMedium
    )
    groups.forEach { questions ->
        val first = questions.first()
        // Right answers count only questions whose released outcome is Correct.
        val right = questions.count { it.releasedOutcome() == RoundOutcome.Correct }
        // Merging descendants lets accessibility read the segment name and score as one item.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = edge, vertical = 12.dp)
                .semantics(mergeDescendants = true) {},
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The group's name comes from its first question; a blank one shows the opening label.
            Text(
                first.segment.ifBlank { BankText.opening },
                modifier = Modifier.weight(1f),
                color = ink
            )
            Text(
                "$right / ${questions.size}",
                color = blueDeep,
                style = MaterialTheme.typography.titleMedium
            )
        }
        Rule()
    }
}
