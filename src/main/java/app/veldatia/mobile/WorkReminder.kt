/*
 * Keeps the revision reminder in step with an on/off setting and a stored time. moveTo saves the
 * new minute of the day and marks the reminder as moved. The next apply then schedules with
 * REPLACE instead of KEEP, or cancels revision-reminder when the setting is off.
 */
package app.veldatia.mobile

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import java.time.LocalTime

/** Schedules or cancels the revision reminder with WorkManager. */
class WorkReminder(context: Context) : ReminderSchedule {
    private val app = context.applicationContext
    /**
     * last stays null until the first apply, so that first call always acts.
     */
    private var last: Boolean? = null
    private var moved = false

    override val time: LocalTime get() = reminderTime(app)

    override fun apply(on: Boolean) {
        // Nothing to do when the setting is unchanged and the time was not moved;
        // an already scheduled reminder is kept unless the time was moved.
        if (last == on && !moved) return
        last = on
        if (on) scheduleReminder(app, if (moved) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP)
        else WorkManager.getInstance(app).cancelUniqueWork("revision-reminder")
        moved = false
    }

    override fun moveTo(at: LocalTime) {
        if (at == time) return
        app.getSharedPreferences("revision-reminder", Context.MODE_PRIVATE).edit()
            .putInt("minute", at.hour * 60 + at.minute)
            .commit()
        // The next apply replaces the scheduled reminder so the new time takes effect.
        moved = true
    }
}
