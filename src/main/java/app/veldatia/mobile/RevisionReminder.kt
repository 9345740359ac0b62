/*
 * Keeps the daily revision reminder's time and schedules the reminder as one-off unique
 * WorkManager work, delayed until the next due moment. The time is read from private preferences
 * as a minute of the day, and seven in the morning is used when none is stored. reminderText turns
 * deck standings into the notification's title and body in the reader's language, and
 * RevisionChannel words the channel the worker posts to.
 */
package app.veldatia.mobile

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.time.LocalTime
import java.time.ZoneId
import java.util.concurrent.TimeUnit

/** The notification id the reminder posts under. */
const val REVISION_ALERT = 7303

/** The unique work the reminder runs as. */
private const val REMINDER_WORK = "revision-reminder"

/** The preferences file holding the minute of day the reminder is due. */
private const val REMINDER_PREFS = "revision-reminder"

/**
 * Key under which the minute of the day is stored; reminderTime accepts only values from 0 to
 * 1439.
 */
private const val REMINDER_MINUTE = "minute"

/** The reminder time used until one is set. */
val REMINDER_TIME: LocalTime = LocalTime.of(7, 0)

/** Every hour a reminder may be set for - from five in the morning to eleven at night. */
val REMINDER_TIMES: List<LocalTime> = (5..23).map { LocalTime.of(it, 0) }

/** The time of day the reminder is due. */
fun reminderTime(context: Context): LocalTime {
    val minute = context.getSharedPreferences(REMINDER_PREFS, Context.MODE_PRIVATE)
        .getInt(REMINDER_MINUTE, -1)
    // A stored 450 gives 7:30; a missing key reads as -1 and, like any value outside the day,
    // falls back to REMINDER_TIME.
    return if (minute in 0..1439) LocalTime.of(minute / 60, minute % 60) else REMINDER_TIME
}

/** The reminder's words in the reader's language. */
private val txt: RevisionReminderText get() = revisionReminderText

/** The channel the reminder notifications arrive on, worded for the reader. */
internal val RevisionChannel: AlertChannel
    get() = AlertChannel("revision", txt.channelName, txt.channelAbout)

/**
 * Schedule the next reminder at the set time of day, enqueued as unique work
 * under [policy].
 */
internal fun scheduleReminder(context: Context, policy: ExistingWorkPolicy) {
    // The wait is computed once, here, by digestDelay from the current clock, the device zone and
    // the stored time.
    val delay = digestDelay(System.currentTimeMillis(), ZoneId.systemDefault(), reminderTime(context))
    WorkManager.getInstance(context).enqueueUniqueWork(
        REMINDER_WORK,
        policy,
        OneTimeWorkRequestBuilder<RevisionReminderWorker>()
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .build(),
    )
}

/**
 * The reminder's title, of the total due in the reminded decks, and its line
 * naming the first of them; null when nothing is due.
 */
fun reminderText(decks: List<DeckStanding>): Pair<String, String>? {
    // Only decks that asked for reminders and have cards due are kept, so the first deck named in
    // the body always has some due.
    val reminded = decks.filter { it.mine.reminder && it.dueCount > 0 }
    val due = reminded.sumOf { it.dueCount }
    if (due == 0) return null

    val body = txt.body(
        firstDeck = reminded.first().mine.deck.shownTitle,
        moreDecks = reminded.size - 1,
        time = aboutMinutes(due),
    )
    return txt.title(due) to body
}
