/*
 * Turns a signed millisecond distance from the start into display fields and the delay until that
 * display next changes.
 */
package app.veldatia.mobile

/**
 * Hours, minutes and seconds of the pre-start wait. While waiting, whole
 * seconds are rounded up, so a half-second still displays as one second
 * remaining; after the start the elapsed whole seconds are shown.
 */
data class LobbyTime(
    val waiting: Boolean,
    val hours: Long,
    val minutes: Int,
    val seconds: Int,
) {
    companion object {
        fun from(remainingMillis: Long): LobbyTime {
            // Positive values round up, so 500 ms gives 1 s and 3,723,000 ms gives 1 h 2 min 3 s;
            // other values truncate, so -2500 gives 2 elapsed seconds.
            val remaining = if (remainingMillis > 0L) {
                (remainingMillis - 1) / 1000 + 1
            } else {
                -(remainingMillis / 1000)
            }
            return LobbyTime(
                waiting = remainingMillis > 0L,
                hours = remaining / 3600,
                minutes = ((remaining / 60) % 60).toInt(),
                seconds = (remaining % 60).toInt(),
            )
        }

        /**
         * Delay until the displayed whole second next changes.
         */
        fun millisToNextTick(remainingMillis: Long): Long {
            // For example, 1500 and -2500 both give 500, and exact seconds wait a full 1000.
            val sub = remainingMillis % 1000
            return if (sub > 0) sub else sub + 1000
        }
    }
}
