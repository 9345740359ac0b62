/*
 * Checks LobbyTime: the wait before the start rounds up to whole seconds, elapsed time truncates,
 * and ticks land on second boundaries.
 */
package app.veldatia.mobile

import org.junit.Assert.assertEquals
import org.junit.Test

class LobbyTimeTest {
    @Test
    fun waitingRoundsUpAndElapsedTruncates() {
        assertEquals(LobbyTime(true, 1, 2, 3), LobbyTime.from(3_723_000))
        assertEquals(LobbyTime(true, 0, 0, 1), LobbyTime.from(500))
        assertEquals(LobbyTime(false, 0, 0, 2), LobbyTime.from(-2_500))
        assertEquals(500, LobbyTime.millisToNextTick(-2_500))
        assertEquals(1000, LobbyTime.millisToNextTick(4_000))
    }
}
