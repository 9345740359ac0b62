/*
 * Suspend helpers that keep Compose state in step with a live room's clock by reading
 * room.remaining, sleeping, and writing the result for the UI, stopping at the deadline or on
 * cancellation.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.time.Instant

internal suspend fun watchLiveRoom(
    model: DirectoryModel,
    quizId: String,
) {
    model.watchLive(quizId)
}

internal suspend fun deadlineCountdown(
    room: LiveRoom,
    deadline: Instant,
    reached: MutableState<Boolean>,
) {
    // The whole remaining span is slept at once and then rechecked, so reached turns true only
    // once remaining is zero or less; an already passed deadline sets it at once.
    var remaining = room.remaining(deadline)
    while (remaining > 0) {
        reached.value = false
        kotlinx.coroutines.delay(remaining)
        remaining = room.remaining(deadline)
    }
    reached.value = true
}

internal suspend fun lobbyCountdown(
    room: LiveRoom,
    remaining: MutableLongState,
) {
    // Refreshes the lobby countdown on each display tick until cancelled.
    while (true) {
        remaining.longValue = room.remaining(room.startsAt)
        kotlinx.coroutines.delay(LobbyTime.millisToNextTick(remaining.longValue))
    }
}

internal suspend fun roundCountdown(
    room: LiveRoom,
    deadline: Instant,
    model: DirectoryModel,
    remaining: MutableLongState,
) {
    remaining.longValue = room.remaining(deadline)
    while (remaining.longValue > 0) {
        // Polling every 200 ms keeps the shown value fresh; after the loop it is zero or negative.
        kotlinx.coroutines.delay(200)
        remaining.longValue = room.remaining(deadline)
    }
    // The round is still marked open after its deadline, so fetch the new state.
    if (room.phase == "open") {
        kotlinx.coroutines.delay(250)
        model.syncLive()
    }
}
