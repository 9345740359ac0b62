/*
 * Supplies the English wording for the live quiz lobby by implementing LiveLobbyText. Fixed labels
 * are constant properties, and functions build the text that depends on a count or a clock.
 */
package app.veldatia.mobile

object LiveLobbyEnglish : LiveLobbyText {
    override val hostConsole = "Host console"
    override val livePlayAlong = "Live quiz"
    override val reconnecting = "Reconnecting"
    override val startsIn = "Starts in"
    override val readyToStart = "Ready to start"
    override val waitingForOrganizer = "Waiting for the organizer"
    override fun enrolled(count: Int) = "$count enrolled"
    override val entryConfirmed = "Entry confirmed"
    override val untilScheduledStart = "Until scheduled start"
    override val sinceScheduledStart = "Since scheduled start"
    override fun clockSpoken(clock: LobbyTime): String {
        // Adds "s" for every value other than 1, so zero reads as plural: 0 gives "0 hours" and 1
        // gives "1 hour".
        fun units(value: Number, unit: String): String =
            "$value $unit${if (value.toLong() == 1L) "" else "s"}"
        // All three parts are always listed, even when zero, and days are left out; hours 0,
        // minutes 1, seconds 5 gives "0 hours, 1 minute, 5 seconds".
        val components = listOf(
            units(clock.hours, "hour"),
            units(clock.minutes, "minute"),
            units(clock.seconds, "second"),
        ).joinToString(", ")
        // When waiting is set the parts are read as time remaining; otherwise they are read as
        // time elapsed since the start.
        return if (clock.waiting) {
            "$components until the scheduled start"
        } else {
            "$components since the scheduled start"
        }
    }
    override val days = "days"
    override val hours = "hours"
    override val minutes = "minutes"
    override val seconds = "seconds"
    override val scheduledStart = "Scheduled start"
    override fun firstQuestionOf(total: Int) = "Question 1 of $total"
    /**
     * Only a total of exactly 1 is singular, so 0 reads "0 questions".
     */
    override fun questionCount(total: Int) = "$total ${if (total == 1) "question" else "questions"}"
    override val checksWhenConnectionReturns =
        "The app will check the current round when the connection returns."
    override val hostOpensAtScheduledTime =
        "At the scheduled time, start the quiz to open question 1 for everyone."
    override val hostOpensWhenReady =
        "Select Start quiz to open question 1 for all enrolled players."
    override val appearsWhenOrganizerOpens =
        "The first question appears here automatically when the organizer opens it."
}
