/*
 * The pieces the live room, the standalone attempt and the rehearsal screens are built from, in
 * the Editorial look: an eyebrow and a status dot, figures on the night ground, word tabs, a
 * notice band, a stage panel for a finished step, the quiet secondary bar, the question panel, and
 * one answer option whose colours follow an OptionMark.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** A small eyebrow over a play screen's title, in the given colour. */
@Composable
internal fun PlayEyebrow(text: String, color: Color) {
    Text(text.uppercase(), color = color, letterSpacing = spacingFor(text, MaterialTheme.typography.labelMedium.letterSpacing),
        style = MaterialTheme.typography.labelMedium)
}

/** A round status dot, as beside a live label or a receipt. */
@Composable
internal fun StatusDot(color: Color, modifier: Modifier = Modifier) {
    Box(modifier.size(8.dp).background(color, CircleShape))
}

/**
 * Label and value pairs on the night ground, one row each. The first [keys] values are key
 * figures, set large in amber; the rest are white.
 */
@Composable
internal fun NightFigures(figures: List<Pair<String, String>>, keys: Int = 0) {
    Column(Modifier.fillMaxWidth().background(night).padding(vertical = 6.dp)) {
        figures.forEachIndexed { index, (label, value) ->
            if (index > 0) Box(Modifier.fillMaxWidth().padding(horizontal = edge).height(1.dp).background(nightLine))
            Column(
                Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 12.dp).semantics(mergeDescendants = true) {},
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(label, color = nightMuted, style = MaterialTheme.typography.labelMedium)
                Text(
                    value,
                    color = if (index < keys) amber else Color.White,
                    style = if (index < keys) MaterialTheme.typography.headlineMedium else MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}

/** A tab set as a word, underlined in blue while selected. */
@Composable
internal fun WordTab(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier
            .clip(controlShape)
            .clickable(role = Role.Tab, onClick = onClick)
            .heightIn(min = 44.dp)
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(label, color = if (selected) ink else muted, style = MaterialTheme.typography.labelLarge)
        Box(Modifier.size(width = 24.dp, height = 2.dp).background(if (selected) blue else Color.Transparent))
    }
}

/** A full-width notice on amber wash, announced politely when it changes. */
@Composable
internal fun NoticeBand(text: String) {
    Text(
        text,
        Modifier
            .fillMaxWidth()
            .background(amberWash)
            .padding(horizontal = edge, vertical = 12.dp)
            .semantics { liveRegion = LiveRegionMode.Polite },
        color = amberInk,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** The headline of a finished step, such as a submitted attempt, with an optional detail line. */
@Composable
internal fun StagePanel(title: String, detail: String? = null) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = edge, vertical = 12.dp)
            .background(blueWash, panelShape)
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(title, Modifier.semantics { heading() }, color = ink, style = MaterialTheme.typography.headlineSmall)
        detail?.let { Text(it, color = muted, style = MaterialTheme.typography.bodyLarge) }
    }
}

/** A secondary action: a full-width outlined bar in ink, Line and Muted when disabled. */
@Composable
internal fun QuietBar(label: String, onClick: () -> Unit, enabled: Boolean = true) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 9.dp)
            .heightIn(min = 52.dp)
            .clip(controlShape)
            .border(1.dp, if (enabled) ink else line, controlShape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(label, color = if (enabled) ink else muted, style = MaterialTheme.typography.titleMedium)
    }
}

/**
 * The head of a question: its title and a top label (the timer) on one line, the progress
 * through the quiz, the prompt, a bottom label (the round's state) and, when [language] is given,
 * the switch to the question's other language.
 */
@Composable
internal fun QuestionPanel(
    title: String,
    prompt: String,
    progress: Float,
    topLabel: String? = null,
    bottomLabel: String? = null,
    language: Language? = null,
    onLanguageSelected: () -> Unit = {},
) {
    Column(
        Modifier.fillMaxWidth().padding(start = edge, top = 14.dp, end = edge, bottom = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Kicker(title, Modifier.weight(1f))
            topLabel?.let {
                Text(it, Modifier.semantics { liveRegion = LiveRegionMode.Polite }, color = blueDeep,
                    style = MaterialTheme.typography.labelLarge)
            }
        }
        LinearProgressIndicator(
            progress = { progress.coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth(),
            color = blue,
            trackColor = fill,
        )
        Text(prompt, Modifier.semantics { heading() }, color = ink, style = MaterialTheme.typography.titleLarge)
        bottomLabel?.let { Text(it, color = muted, style = MaterialTheme.typography.bodyMedium) }
        language?.let { QuestionLanguageSwitch(it, switch = onLanguageSelected) }
    }
}

/** The colours of one option for each way it can read. */
internal fun optionLook(mark: OptionMark): OptionLook = when (mark) {
    OptionMark.Plain -> OptionLook(paper, ink, line, fill, ink, muted)
    OptionMark.Chosen -> OptionLook(blueWash, ink, blue, blue, Color.White, blueDeep)
    OptionMark.Correct -> OptionLook(success.copy(alpha = .1f), ink, success, success, Color.White, success)
    OptionMark.Wrong -> OptionLook(danger.copy(alpha = .08f), ink, danger, danger, Color.White, dangerDeep)
    OptionMark.Dim -> OptionLook(paper, muted, line, fill, muted, muted)
}

/**
 * One answer option with its letter. An interactive option is a radio choice, tappable while
 * enabled; otherwise it only shows. The mark sets its colours (Chosen while selected by default)
 * and a tag, such as "Correct", sits at its end.
 */
@Composable
internal fun AnswerOption(
    index: Int,
    text: String,
    selected: Boolean,
    enabled: Boolean,
    interactive: Boolean,
    onSelect: () -> Unit,
    mark: OptionMark = if (selected) OptionMark.Chosen else OptionMark.Plain,
    tag: String? = null,
) {
    val look = optionLook(mark)
    val tap = if (interactive) {
        Modifier.clickable(enabled = enabled, role = Role.RadioButton, onClick = onSelect).semantics { this.selected = selected }
    } else Modifier
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = edge, vertical = 5.dp)
            .clip(controlShape)
            .background(look.ground)
            .border(1.dp, look.ring, controlShape)
            .then(tap)
            .heightIn(min = 52.dp)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(28.dp).background(look.fill, CircleShape), contentAlignment = Alignment.Center) {
            Text(('A' + index).toString(), color = look.letter, style = MaterialTheme.typography.labelLarge)
        }
        Text(text, Modifier.weight(1f), color = look.ink, style = MaterialTheme.typography.bodyLarge)
        tag?.let { Text(it, color = look.tag, style = MaterialTheme.typography.labelMedium) }
    }
}
