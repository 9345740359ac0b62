/*
 * Lists every string the live lobby shows, so each language object must fill in all of them. The
 * functions cover text that varies with a count or a LobbyTime, and the rest are fixed labels.
 */
package app.veldatia.mobile

interface LiveLobbyText {
    val hostConsole: String
    val livePlayAlong: String
    val reconnecting: String
    val startsIn: String
    val readyToStart: String
    val waitingForOrganizer: String
    fun enrolled(count: Int): String
    val entryConfirmed: String
    val untilScheduledStart: String
    val sinceScheduledStart: String
    fun clockSpoken(clock: LobbyTime): String
    val days: String
    val hours: String
    val minutes: String
    val seconds: String
    val scheduledStart: String
    fun firstQuestionOf(total: Int): String
    fun questionCount(total: Int): String
    val checksWhenConnectionReturns: String
    val hostOpensAtScheduledTime: String
    val hostOpensWhenReady: String
    val appearsWhenOrganizerOpens: String
}
