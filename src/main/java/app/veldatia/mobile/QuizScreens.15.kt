/*
 * Renders the quiz preview page one question at a time, driven by state holders the caller owns:
 * questionIndex picks the position, selectedOption marks the chosen answer by index, and
 * languageOpen is flipped by the language switch. The caller must pass the question and words for
 * the current index, since this code only reads them and changes the index. Non-participants also
 * see the segment band and the per-question timer. Below the dark question panel come the start
 * time, the terms and the rehearsal launcher.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowLeft
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant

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
    // name as a chip on a dark background.
    AuthoringHead(
        getTxt().participantPreview(isParticipant),
        draft.shownTitle,
        dark = true,
        chip = institute.name,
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
        val description = getTxt().previewQuestion(questionIndex.intValue + 1, draft.questions.size, timer)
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
                Text(getTxt().secondsUnit, color = amber, maxLines = 1, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(bottom = 6.dp))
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
            Text(getTxt().addQuestionText, color = nightMuted, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(horizontal = edge, vertical = 18.dp))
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
                    Text(value.ifBlank { getTxt().option(optionIndex + 1) }, Modifier.weight(1f), Color.White, style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold))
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
                ) { Icon(Icons.Rounded.KeyboardArrowLeft, null, tint = Color.White); Spacer(Modifier.width(8.dp)); Text(getTxt().back, color = Color.White) }
                TextButton(
                    onClick = { questionIndex.intValue += 1 },
                    enabled = questionIndex.intValue < draft.questions.lastIndex,
                    colors = colors,
                ) { Text(getTxt().next, color = Color.White); Spacer(Modifier.width(8.dp)); Icon(Icons.Rounded.KeyboardArrowRight, null, tint = Color.White) }
            }
        }
    }
    SectionHeading(getTxt().entryAndAwards)
    Column(Modifier.fillMaxWidth()) {
        // A null instant means no start time could be resolved. In that case the text asks for a
        // valid start in the institute's time zone instead of a formatted time.
        if (instant != null) {
            Text(quizTimeFormat().format(instant), color = ink, style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold, fontSize = 15.sp), modifier = Modifier.padding(start = edge, end = edge, bottom = 13.dp))
        } else {
            Text(getTxt().enterValidStart(institute.timeZone), color = muted, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(start = edge, end = edge, bottom = 13.dp))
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
