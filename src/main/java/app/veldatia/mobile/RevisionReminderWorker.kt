/*
 * Runs as the reminder's WorkManager job. It loads the shelf and stops without rescheduling when
 * no deck wants reminders. Otherwise it builds each deck's standing for today, posts a
 * notification if anything is due, and queues its own next run.
 */
package app.veldatia.mobile

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkerParameters
import java.time.ZoneId

/**
 * Run the revision reminder: post a reminder for the cards due, in every deck
 * that asked for one, and schedule the next. When no deck asks for reminders,
 * nothing further is scheduled.
 */
class RevisionReminderWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val zone = ZoneId.systemDefault()
        val dao = NewsGraph.decks(applicationContext)
        val shelf = dao.shelf()

        if (shelf.decks.none { it.reminder }) return Result.success()

        val today = dayOf(System.currentTimeMillis(), zone)
        val standings = shelf.decks.map { deck -> DeckStanding(deck, shelf.cards[deck.id] ?: emptyList(), shelf.events, today) }
        reminderText(standings)?.let { (title, body) ->
            post(applicationContext, REVISION_ALERT, "revision", title to body, RevisionChannel)
        }

        // Appending makes the next run wait for this one to finish, rather than cancelling the
        // running worker as REPLACE would.
        scheduleReminder(applicationContext, ExistingWorkPolicy.APPEND_OR_REPLACE)
        return Result.success()
    }
}
