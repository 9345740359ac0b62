/*
 * Runs a short bilingual practice quiz as a Compose card. practiceItems builds the fixed
 * questions, and QuickPractice tracks progress with three saved integers: the current question
 * index, the chosen option (-1 until answered) and the running score. Tapping an option locks the
 * answer, may add a point, and reveals highlight colours plus an explanation. The button then
 * moves on, and once index passes the last question the card shows the score and a restart button.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * Builds the fixed question list, passing each text to worded in an English and a Hindi form;
 * answer is the zero-based position of the right entry in options.
 */
private fun practiceItems(): List<PracticeItem> {
    val train = worded(
        "A train covers 180 km in 3 hours. What is its average speed?",
        "एक ट्रेन 3 घंटे में 180 किमी चलती है। उसकी औसत गति क्या है?",
    )
    // One lambda formats every speed in both languages, keeping the order 45, 50, 60, 90, so
    // answer = 2 below picks 60, matching 180 ÷ 3.
    val speeds = listOf(45, 50, 60, 90).map {
        worded("$it km/h", "$it किमी/घंटा")
    }

    return listOf(
        PracticeItem(
            prompt = worded("Which river flows through Delhi?", "दिल्ली से कौन सी नदी बहती है?"),
            options = worded(
                listOf("Ganga", "Yamuna", "Narmada", "Godavari"),
                listOf("गंगा", "यमुना", "नर्मदा", "गोदावरी"),
            ),
            answer = 1,
            explanation = worded(
                "The Yamuna flows through Delhi and joins the Ganga at Prayagraj.",
                "यमुना दिल्ली से होकर बहती है और प्रयागराज में गंगा से मिलती है।",
            ),
        ),
        PracticeItem(
            prompt = train,
            options = speeds,
            answer = 2,
            explanation = worded(
                "Divide distance by time. 180 ÷ 3 = 60 km/h.",
                "दूरी को समय से भाग दें। 180 ÷ 3 = 60 किमी/घंटा।",
            ),
        ),
        PracticeItem(
            prompt = worded(
                "Which gas makes up most of the air in Earth’s atmosphere?",
                "पृथ्वी के वायुमंडल में सबसे अधिक कौन सी गैस है?",
            ),
            options = worded(
                listOf("Nitrogen", "Oxygen", "Argon", "Carbon dioxide"),
                listOf("नाइट्रोजन", "ऑक्सीजन", "आर्गन", "कार्बन डाइऑक्साइड"),
            ),
            answer = 0,
            explanation = worded(
                "About 78% of dry air is nitrogen.",
                "शुष्क हवा में लगभग 78% नाइट्रोजन होती है।",
            ),
        ),
    )
}

@Composable
fun QuickPractice() {
    // The list is rebuilt on every recomposition and only the saved integers carry progress, so
    // the question order must stay stable for index to keep pointing at the same item.
    val items = practiceItems()
    // rememberSaveable keeps index, chosen and score across recreation such as rotation, so an
    // unfinished quiz resumes where it was.
    var index by rememberSaveable { mutableIntStateOf(0) }
    // -1 while the current question is still unanswered
    var chosen by rememberSaveable { mutableIntStateOf(-1) }
    var score by rememberSaveable { mutableIntStateOf(0) }
    // getOrNull maps an index one past the end to null, which selects the score screen; with three
    // items, index 3 yields null.
    val item = items.getOrNull(index)
    Column(
        Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 14.dp)
            .border(1.dp, line, RoundedCornerShape(14.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text(
                worded("Quick practice", "अभ्यास क्विज़"),
                modifier = Modifier.weight(1f),
                color = blue,
                style = MaterialTheme.typography.labelLarge,
            )
            if (item != null) {
                Text(
                    "${index + 1} / ${items.size}",
                    color = muted,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }

        if (item == null) {
            Text(
                "${worded("Your score", "आपका स्कोर")}   $score / ${items.size}",
                modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                color = ink,
                style = MaterialTheme.typography.titleLarge,
            )
            // Resetting all three values together restarts from the first question; leaving score
            // as it was would carry points into the next round.
            Button(onClick = { index = 0; chosen = -1; score = 0 }) {
                Text(worded("Try again", "फिर से कोशिश करें"))
            }
            // Ends the Column content early so no prompt, options or feedback are drawn under the
            // score.
            return@Column
        }

        Text(
            item.prompt,
            modifier = Modifier.semantics {
                // Marking the prompt as a heading with a polite live region lets screen readers
                // jump to it and announce each new question.
                heading()
                liveRegion = LiveRegionMode.Polite
            },
            color = ink,
            style = MaterialTheme.typography.titleMedium,
        )
        item.options.forEachIndexed { i, option ->
            val answered = chosen >= 0
            // After any answer the right option is always marked, while wrong marks only the
            // picked option when it differs; with answer 1 and chosen 3, B takes the success tone,
            // D takes dangerDeep and the rest stay plain.
            val correct = answered && i == item.answer
            val wrong = answered && i == chosen && !correct
            val tone = when {
                correct -> success
                wrong -> dangerDeep
                else -> ink
            }
            // The 48 dp minimum height keeps each option a comfortable touch target even for
            // one-line text.
            Row(
                Modifier.fillMaxWidth().heightIn(min = 48.dp).clip(controlShape)
                    .background(if (correct || wrong) tone.copy(alpha = 0.08f) else paper)
                    .border(1.dp, if (correct || wrong) tone else line, controlShape)
                    .clickable(enabled = !answered, role = Role.Button) {
                        // This guard, together with the disabled clickable, allows one answer and
                        // at most one point per question even if a second tap lands before
                        // recomposition disables the row.
                        if (chosen < 0) {
                            chosen = i
                            if (i == item.answer) score += 1
                        }
                    }
                    .padding(horizontal = 12.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Adding i to 'A' shifts the character code, so options are lettered A to D; i = 2
                // gives 'C'.
                Text("${'A' + i}   ", color = blue, style = MaterialTheme.typography.labelLarge)
                Text(option, modifier = Modifier.weight(1f), color = tone, style = MaterialTheme.typography.bodyLarge)
                if (correct || wrong) Text(if (correct) "✓" else "✕", color = tone)
            }
        }

        if (chosen >= 0) {
            val answerText = if (chosen == item.answer) {
                worded("Correct!", "सही!")
            } else {
                worded("Answer ${'A' + item.answer}.", "सही उत्तर ${'A' + item.answer}।")
            }
            Text(
                "$answerText ${item.explanation}",
                modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                color = ink,
                style = MaterialTheme.typography.bodyMedium,
            )
            // chosen is cleared before index advances so the next question opens unanswered; on
            // the last question this click sets index to items.size and the score screen appears.
            Button(
                onClick = { chosen = -1; index += 1 },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    if (index + 1 == items.size) {
                        worded("See score", "स्कोर देखें")
                    } else {
                        worded("Next question", "अगला प्रश्न")
                    },
                )
            }
        }
    }
}
