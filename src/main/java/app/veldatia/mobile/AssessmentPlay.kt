/*
 * Renders one timed assessment question and the helpers around it. Server timestamps are shown in
 * local time, and I/O failures are turned into messages. An AssessmentSession is kept collecting
 * while the screen is started. countdown turns a state snapshot's deadline into whole seconds.
 * AssessmentQuestion takes a remaining count and reports the chosen option index through its
 * answer callback.
 */
package app.veldatia.mobile

import android.os.SystemClock
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import java.io.IOException
import java.time.Duration
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.delay
import org.json.JSONObject

private val txt: AssessmentPlayText
    get() = assessmentPlayText

/**
 * A getter rather than a stored value, so every format call builds a formatter from the current
 * default format locale.
 */
private val assessmentTimeFormat: DateTimeFormatter
    get() = zonedTimeFormat(
        "d MMM · HH:mm:ss z",
        textLocale(Locale.getDefault(Locale.Category.FORMAT))
    )

private fun localTimestamp(value: String): String {
    return assessmentTimeFormat.format(serverInstant(value))
}

/**
 * An ApiFailure shows its own message, or requestFailed when that message is null. Any other
 * IOException shows the reconnecting text.
 */
internal fun failureText(exception: IOException): String =
    if (exception is ApiFailure) exception.message ?: txt.requestFailed else txt.reconnecting

@Composable
private fun rememberAssessment(model: DirectoryModel, id: String): AssessmentSession {
    // A new session is built only when the id or the signed-in email changes. Other recompositions
    // reuse the same instance.
    val actor = remember(id, model.account?.email) { AssessmentSession(model, id) }
    val owner = LocalLifecycleOwner.current.lifecycle
    // collect runs only while the lifecycle is at least STARTED. It is cancelled on stop and
    // restarted on start. A new actor or owner restarts the whole effect.
    LaunchedEffect(actor, owner) {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) { collect(actor) }
    }
    return actor
}

@Composable
private fun countdown(state: JSONObject): Long {
    val deadline = state.optString("deadline")
    // This is captured once per state snapshot from the monotonic elapsed clock, so wall-clock
    // changes on the device cannot shift the countdown.
    val clock = remember(state) { SystemClock.elapsedRealtime() }
    // Measured from the server's own time to the deadline, so device clock offset cancels out. For
    // example, a serverTime of 12:00:00 and a deadline of 12:00:30 give 30000. A blank deadline
    // gives 0, and the loop below never runs.
    val initial = remember(state) {
        if (deadline.isBlank()) 0L else Duration.between(
            serverInstant(state.getString("serverTime")),
            serverInstant(deadline)
        ).toMillis()
    }
    var remaining by remember(state) { mutableLongStateOf(initial) }
    LaunchedEffect(state) {
        while (remaining > 0) {
            delay(150)
            // The value is recomputed from total elapsed time rather than decremented, so delay
            // jitter never accumulates. For example, 30000 initial with 29500 elapsed leaves 500,
            // which shows as 1 second. The loop stops once the value reaches 0 or below.
            remaining = initial - (SystemClock.elapsedRealtime() - clock)
        }
    }
    // Whole seconds left, rounded up.
    return (remaining.coerceAtLeast(0) + 999) / 1000
}

@Composable
private fun AssessmentQuestion(
    question: LiveQuestion,
    interactive: Boolean,
    running: Boolean,
    remaining: Int,
    languages: QuestionLanguages,
    id: String?,
    timer: String? = null,
    progress: String? = null,
    owner: AttemptSideAction? = null,
    answer: (Int) -> Unit,
) {
    // -1 means nothing is selected. Keying on the question number resets the selection for each
    // new question, and the saveable state survives configuration changes.
    var choice by rememberSaveable(question.number) { mutableIntStateOf(-1) }
    // The display language depends on the id, the question number, and whether the question has
    // two versions. It drives both the text and the typography below.
    val language = languages.of(id, question.number, question.twoVersions)
    val words = question.words(language)
    TypeFor(language) {
        GlassTile(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                AttemptHeader(
                    label = "${txt.answer} ${question.number}",
                    remaining = remaining,
                    timer = timer,
                    progress = progress,
                    owner = owner,
                )
                Text(
                    words.question,
                    maxLines = 7,
                    overflow = TextOverflow.Ellipsis,
                    fontWeight = FontWeight.W800,
                )
                // The image is drawn only when a URL exists, and its height is capped at 132dp.
                if (question.imageUrl != null) RemoteImage(
                    question.imageUrl,
                    Modifier
                        .fillMaxWidth()
                        .heightIn(max = 132.dp)
                        .clip(RoundedCornerShape(16.dp)),
                )
            }
        }
        GlassTile(Modifier.fillMaxWidth().padding(top = 12.dp)) {
            Column(
                Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Tapping an option only records its index. Options are disabled when not running,
                // and the selected one switches to filled button colors.
                words.options.forEachIndexed { index, option ->
                    OutlinedButton(
                        { choice = index },
                        enabled = running,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                        colors =
                            if (choice == index) ButtonDefaults.buttonColors() else ButtonDefaults.outlinedButtonColors(),
                    ) {
                        Text(option, Modifier.weight(1f), maxLines = 2)
                    }
                }
                // Submitting needs interactivity, a running state and a selection, so answer never
                // receives -1.
                Button(
                    { answer(choice) },
                    enabled = interactive && running && choice >= 0,
                    modifier = Modifier.fillMaxWidth().height(58.dp),
                    shape = RoundedCornerShape(20.dp),
                ) {
                    Text(txt.answer, fontWeight = FontWeight.W900)
                }
            }
        }
    }
}
