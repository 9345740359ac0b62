/*
 * Edits a quiz start time as a "uuuu-MM-dd HH:mm" local time in a named zone, with a status line
 * showing whether it is valid and in the future. Text input, the 5- and 15-minute buttons, and the
 * picker flow all report through `select`. `quickStart` supplies the button values and the
 * picker's fallback seed. The picker is a two-step chain kept in saveable state: `dialog` moves
 * from "" to "date" to "time", and `draft` carries the chosen date into the time step.
 */
package app.veldatia.mobile

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.format.DateFormat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Also parses `draft` when a picker opens, so every value written to `draft` must have this shape.
 */
private val editorTime: DateTimeFormatter = DateTimeFormatter
    .ofPattern("uuuu-MM-dd HH:mm", Locale.ROOT)

internal fun quickStart(
    now: Instant,
    zone: String,
    minutes: Long,
): String {
    // Round up to the next whole minute before adding the offset.
    val start = now.truncatedTo(ChronoUnit.MINUTES)
        .let { if (now == it) it else it.plusSeconds(60L) }
    return start.plusSeconds(minutes * 60L)
        .atZone(ZoneId.of(zone))
        .format(editorTime)
}

@Composable
internal fun QuizSchedule(
    value: String,
    zone: String,
    select: (String) -> Unit,
) {
    val context = LocalContext.current
    val focus = LocalFocusManager.current
    val timeZone = remember(zone) { runCatching { ZoneId.of(zone) }.getOrNull() }
    // Null when the value is blank or cannot be parsed, which drives the seed choice and the error
    // label.
    val parsed = remember(value, zone) { runCatching { scheduledInstant(value, zone) }.getOrNull() }
    // Picker step: "" (closed), "date", then "time".
    var dialog by rememberSaveable(zone) { mutableStateOf("") }
    var draft by rememberSaveable(zone) { mutableStateOf("") }
    // Lets the dialog callback created inside the effect call the latest `select` without
    // restarting the effect.
    val chooseTime = rememberUpdatedState(select)
    AuthoringField(
        quizScreensText.startTime(zone),
        value,
        select,
        placeholder = "YYYY-MM-DD HH:MM",
    )
    if (timeZone == null) return
    FlowRow(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = edge, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        listOf(5L, 15L).forEach { minutes ->
            OutlinedButton({ focus.clearFocus(); select(quickStart(Instant.now(), zone, minutes)) }, contentPadding = PaddingValues(horizontal = 12.dp)) {
                Text(worded("In $minutes min", "$minutes मिनट में"))
            }
        }
        TextButton({
            focus.clearFocus()
            draft = if (parsed == null) quickStart(Instant.now(), zone, 15L) else value.trim()
            dialog = "date"
        }, content = pickDateTimeLabel)
    }
    if (value.isNotBlank()) {
        // False when `parsed` is null, so invalid input gets the validity message rather than the
        // past one.
        val past = parsed?.let { it <= Instant.now() } == true
        val label = when {
            parsed == null -> worded("Choose a valid date and time in $zone.",
                "$zone की सही तारीख और समय चुनें।")
            past -> worded("Choose a future start before publishing.",
                "प्रकाशन के लिए आगे का समय चुनें।")
            else -> zonedTimeFormat("EEE, d MMM · h:mm a z", textLocale(), timeZone)
                .format(parsed)
        }
        Text(
            label,
            Modifier.padding(start = edge, end = edge, bottom = 12.dp),
            color = if (parsed == null || past) dangerDeep else success,
            style = MaterialTheme.typography.labelLarge,
        )
    }
    Rule()
    if (dialog.isEmpty()) return
    // Keyed on `dialog`, so moving from "date" to "time" disposes the date dialog and shows the
    // time dialog. `seed` is read from `draft` when each step starts.
    DisposableEffect(context, dialog, zone) {
        val seed = LocalDateTime.parse(draft, editorTime)
        val picker = if (dialog == "date") {
            // Android months are zero-based, hence +1 here and -1 when seeding.
            DatePickerDialog(context, { _, year, month, day ->
                draft = LocalDateTime.of(year, month + 1, day, seed.hour, seed.minute).format(editorTime)
                dialog = "time"
            }, seed.year, seed.monthValue - 1, seed.dayOfMonth)
        } else {
            TimePickerDialog(context, { _, hour, minute ->
                val local = seed.withHour(hour).withMinute(minute)
                // Only the time step publishes a value; the date step changes only `draft`.
                chooseTime.value(local.format(editorTime))
                dialog = ""
            }, seed.hour, seed.minute, DateFormat.is24HourFormat(context))
        }
        picker.setTitle(zone)
        // Cancelling either step closes the chain without calling `select`.
        picker.setOnCancelListener { dialog = "" }
        picker.show()
        onDispose { picker.dismiss() }
    }
}
