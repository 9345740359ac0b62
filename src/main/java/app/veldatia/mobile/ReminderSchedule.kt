/*
 * Switches a reminder on or off; time defaults to REMINDER_TIME, and moveTo does nothing unless
 * overridden.
 */
package app.veldatia.mobile

import java.time.LocalTime

/** Turns the reminder on or off. */
fun interface ReminderSchedule {
    /** When the reminder goes out. */
    val time: LocalTime get() = REMINDER_TIME

    fun apply(on: Boolean)

    /** Carry the scheduled reminder to another time of day; by default nothing moves. */
    fun moveTo(at: LocalTime) = Unit
}
