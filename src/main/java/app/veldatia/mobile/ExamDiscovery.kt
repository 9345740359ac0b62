package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Normalises an exam name or title into a comparison key. It trims and lowercases the text, swaps
 * Hindi aliases for Latin spellings, then removes whitespace, dots and hyphens. For example "Bihar
 * S.I." and "बिहार दारोगा" both become "biharsi", so every match and sort in this file compares
 * keys rather than raw text.
 */
internal fun examKey(value: String): String {
    var key = value.trim().lowercase()
    // Aliases run only when some character is in the Devanagari block, and before separators are
    // stripped, because "सामान्य ज्ञान" contains a space. List order matters: "बीएसएससी" contains
    // "एसएससी", so it must be replaced first, or it would become a Hindi prefix followed by "ssc".
    if (key.any { it in '\u0900'..'\u097F' }) aliases.forEach { (source, target) -> key = key.replace(source, target) }
    return key.replace(separators, "")
}

/** Localized display name for exams that have one; other names are shown as given. */
internal fun examName(name: String): String = when (examKey(name)) {
    "biharpolice" -> worded("Bihar Police", "बिहार पुलिस")
    "biharsi" -> worded("Bihar SI", "बिहार दारोगा")
    else -> name
}

// Display order of exams; exams not listed here sort last.
private val priority = listOf(
    "ssc", "rrb", "ibps", "sbi", "upsc", "statepsc",
    "bpsc", "bssc", "biharpolice", "biharsi", "bpsctre",
)

/**
 * An exact key match gives its list position. Otherwise the first entry the key starts with is
 * used, so "sscchsl" ranks 0 with "ssc", while "bpsctre" keeps its own 10 rather than falling to
 * "bpsc" at 6. Unknown keys get priority.size and sort after all listed ones.
 */
private fun examRank(value: String): Int {
    val key = examKey(value)
    return priority.indexOf(key).takeIf { it >= 0 }
        ?: priority.indexOfFirst(key::startsWith).takeIf { it >= 0 }
        ?: priority.size
}

/**
 * Collects every institute's competitions, drops blanks and keeps the first spelling seen for each
 * key, then sorts by rank. sortedBy is stable, so exams of equal rank keep their first-seen order.
 */
internal fun examFilters(institutes: List<Institute>): List<String> =
    institutes.flatMap(Institute::competitions)
        .filter(String::isNotBlank)
        .distinctBy(::examKey)
        .sortedBy(::examRank)

/** Whether the institute's next open quiz belongs to the exam. */
internal fun Institute.quizMatches(exam: String?): Boolean {
    // With no exam selected, every quiz counts.
    if (exam == null) return true
    val wanted = examKey(exam)
    val titles = listOf(nextOpenQuiz, nextOpenQuizHi)
    // Substring match on either title, so "BPSC TRE 3.0 Mock" (key "bpsctre30mock") matches "bpsc"
    // as well as "bpsctre".
    // Longer keys that hold the wanted one other than as a prefix, such as "bssc" for "ssc", are
    // blanked out first.
    val others = priority.filter { it != wanted && it.contains(wanted) && !it.startsWith(wanted) }
    if (titles.any { title -> others.fold(examKey(title)) { key, other -> key.replace(other, " ") }.contains(wanted) }) return true
    // An institute with only this exam also claims quizzes whose titles name no known exam.
    if (competitions.singleOrNull()?.let(::examKey) == wanted) {
        // True only when neither title contains any listed key, so a title naming another exam
        // keeps the quiz from being claimed. Example: an institute whose sole competition is
        // "BPSC" with the title "Weekly Mock 4" has no key in its title, so it matches.
        return titles.none { title -> priority.any { examKey(title).contains(it) } }
    }
    return false
}

/**
 * Keeps institutes offering the exam by exact key, so unlike quizMatches a selected "bpsc" does
 * not pull in "bpsctre" institutes. Those with an open edition whose quiz matches come first,
 * since false sorts before true. The rest order by their best-ranked competition, then by edition
 * start, earliest first.
 */
internal fun List<Institute>.byExam(exam: String?): List<Institute> =
    filter { institute ->
        exam == null || institute.competitions.any { examKey(it) == examKey(exam) }
    }.sortedWith(
        compareBy(
            { it.nextOpenEdition == null || !it.quizMatches(exam) },
            { it.competitions.minOfOrNull(::examRank) ?: priority.size },
            { it.nextOpenEdition?.startsAt },
        )
    )

@Composable
internal fun LanguageShortcut() {
    // Read during composition because the click lambda runs outside it, where a CompositionLocal
    // cannot be read.
    val context = LocalContext.current
    // The chip always offers the language not in use, labelled with that language's own name.
    val target = AppLanguage.current.other
    val description = worded("Switch to Hindi", "अंग्रेज़ी में देखें")
    Box(
        Modifier.heightIn(min = 48.dp).widthIn(min = 48.dp).clickable(role = Role.Button) {
            AppLanguage.choose(context, target)
        }.semantics { contentDescription = description }
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            target.ownName,
            Modifier.background(blueWash, RoundedCornerShape(8.dp))
                .padding(horizontal = 10.dp, vertical = 5.dp),
            color = blueDeep,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp,
        )
    }
}

@Composable
internal fun ExamFilters(exams: List<String>, selected: String?, select: (String?) -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    // The leading null item is the all-exams chip; choosing it clears the filter.
    val items = listOf<String?>(null) + exams
    LazyRow(
        Modifier.padding(vertical = 5.dp),
        contentPadding = PaddingValues(horizontal = edge),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(items, key = { it ?: "" }) { exam ->
            val active = exam == selected
            Box(
                Modifier.heightIn(min = 48.dp).widthIn(min = 48.dp)
                    .clip(shape)
                    .selectable(active, role = Role.RadioButton) { select(if (active) null else exam) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    exam?.let(::examName) ?: mainActivityText.allExams,
                    Modifier.background(if (active) blue else paper, shape)
                        .border(1.dp, if (active) blue else line, shape)
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    color = if (active) paper else ink,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

// Row that opens the current-affairs and revision section.
@Composable
internal fun StudyShortcut(open: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(role = Role.Button, onClick = open)
            .padding(horizontal = edge, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(40.dp).background(blueWash, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) { JournalIcon(JournalGlyph.Book, blue, Modifier.size(22.dp)) }
        // The weight takes the leftover width, so the forward arrow sits at the row's far end.
        Column(Modifier.weight(1f)) {
            Text(
                worded("Current affairs & revision", "करंट अफेयर्स और रिवीजन"),
                color = ink,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                worded("Read updates and practise with flashcards", "खबरें पढ़ें और फ़्लैशकार्ड से अभ्यास करें"),
                color = muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        JournalIcon(JournalGlyph.Forward, blue)
    }
    // Divider drawn below the row, outside its clickable area.
    Rule()
}

/**
 * Runs of whitespace, dots and hyphens, removed as the last step of examKey.
 */
private val separators = "[\\s.\\-]+".toRegex()

/**
 * Hindi spellings mapped to the Latin keys used in priority and examName; see examKey for why
 * their order matters.
 */
private val aliases = listOf(
    "बीपीएससी" to "bpsc",
    "बीएसएससी" to "bssc",
    "एसएससी" to "ssc",
    "आरआरबी" to "rrb",
    "यूपीएससी" to "upsc",
    "आईबीपीएस" to "ibps",
    "एसबीआई" to "sbi",
    "बिहार" to "bihar",
    "पुलिस" to "police",
    "दरोगा" to "si",
    "दारोगा" to "si",
    "गणित" to "math",
    "रीजनिंग" to "reasoning",
    "सामान्य ज्ञान" to "gk",
)
