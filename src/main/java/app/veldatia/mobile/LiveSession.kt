/*
 * Holds the observable room of one live edition and a single pending answer mirrored in the saved
 * state handle. submitAnswer persists a tap and delivers it at once, while syncRoom, serialised by
 * a mutex, re-reads and reconciles the room and then retries or drops whatever answer is still
 * pending. Both paths go through deliverAnswer, which uses the sending set to keep one delivery
 * per key in flight.
 */
package app.veldatia.mobile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * State of one live edition, including the answer tapped before the server
 * responded. The pending answer is keyed to the user, the edition and the
 * round, and the saved state handle restores it across process death.
 *
 * The room is absent until the first reconciling refresh.
 */
class LiveSession(
    private val saved: SavedStateHandle,
    private val activeUser: () -> String?,
    private val activeEdition: () -> String?,
    private val read: suspend (editionId: String) -> LiveRoom,
    private val send: suspend (editionId: String, round: Int, choice: Int) -> Int,
) {
    var room by mutableStateOf<LiveRoom?>(null)
        private set

    // Serialises the room refreshes.
    private val roomRequests = Mutex()

    // Submissions being delivered by this session instance; stops duplicate
    // concurrent delivery of the same answer.
    private val sending = mutableSetOf<AnswerKey>()

    /**
     * Observable mirror of the saved choice, seeded from the handle so a restored process still
     * shows the tap; the user, edition and round live only in the handle.
     */
    private var pendingChoice by mutableStateOf<Int?>(saved["pendingChoice"])

    fun leave() {
        room = null
    }

    /**
     * Returns the choice only when the saved user, edition and round all match the active user and
     * the arguments, so an answer from another round never shows.
     */
    fun pendingAnswer(id: String, round: Int): Int? {
        if (
            saved.get<String>("pendingUser") != activeUser() ||
            saved.get<String>("pendingEdition") != id
        ) return null
        if (saved.get<Int>("pendingRound") != round) return null
        return pendingChoice
    }

    fun clearPending() {
        pendingChoice = null
        saved.remove<Int>("pendingChoice")
        saved.remove<Int>("pendingRound")
        saved.remove<String>("pendingUser")
        saved.remove<String>("pendingEdition")
    }

    private fun pendingKey(): AnswerKey? {
        val user = saved.get<String>("pendingUser") ?: return null
        val editionId = saved.get<String>("pendingEdition") ?: return null
        val round = saved.get<Int>("pendingRound") ?: return null
        return AnswerKey(user, editionId, round)
    }

    private suspend fun deliverAnswer(key: AnswerKey, choice: Int) {
        // add returns false when this key is already in flight, so a second caller returns without
        // sending.
        if (!sending.add(key)) return
        try {
            val answered = send(key.edition, key.round, choice)
            // The server's choice is applied only if the user and edition are still active and the
            // room still shows this round, so a late reply never alters another room.
            if (activeUser() == key.user && activeEdition() == key.edition) {
                val current = room
                val question = current?.question
                if (current != null && question != null && question.number == key.round) {
                    room = current.copy(question = question.copy(choice = answered))
                }
            }
            // A newer tap may have replaced the pending answer meanwhile, so only the delivered
            // one is cleared; a thrown send leaves it saved for syncRoom to retry.
            if (pendingKey() == key) {
                clearPending()
            }
        } finally {
            sending.remove(key)
        }
    }

    /**
     * Reads the room under the lock, reconciles it into the local projection
     * and delivers the pending answer if it belongs to this edition and user,
     * is not already being delivered, and its round is the open, unanswered
     * question of an enrolled room. A pending answer that no longer fits is
     * dropped; a 409 rejection drops it and re-reads the room.
     */
    internal suspend fun syncRoom(id: String): LiveRoom = roomRequests.withLock {
        // The user is captured before the read so a sign-out or edition switch during it is
        // detected, and the fetched room is then returned without touching the local one.
        val user = activeUser()
        val fetched = read(id)
        if (activeEdition() != id || activeUser() != user) return@withLock fetched
        val reconciled = fetched.reconcile(room)
        room = reconciled
        val key = pendingKey()
        // A key already in sending is being delivered by another call, so it is left pending
        // rather than cleared.
        if (key == null || key.edition != id || key.user != user || key in sending) return@withLock room ?: reconciled
        val question = reconciled.question
        val choice = pendingChoice
        if (
            choice != null && question != null &&
            question.number == key.round && question.choice == null &&
            reconciled.phase == "open" && reconciled.enrolled
        ) {
            try {
                deliverAnswer(key, choice)
            } catch (failure: ApiFailure) {
                // A conflict means the server rejected the answer: drop the
                // pending and re-read the room.
                if (failure.status != 409) throw failure
                if (pendingKey() == key) {
                    clearPending()
                }
                if (activeEdition() == id && activeUser() == user) {
                    val reread = read(id)
                    if (activeEdition() == id && activeUser() == user) {
                        room = reread.reconcile(room)
                    }
                }
            }
        } else if (pendingKey() == key) {
            clearPending()
        }
        room ?: reconciled
    }

    /**
     * Persists the tap as the pending answer, then delivers it. Ignored when
     * the same round is already pending, the round is not the current
     * question, or the question is already answered.
     */
    suspend fun submitAnswer(id: String, user: String, round: Int, choice: Int) {
        val key = AnswerKey(user, id, round)
        // Repeated taps on the same round are ignored, even with a different choice, while the
        // first is still pending.
        if (key == pendingKey()) return
        val question = room?.question ?: return
        if (question.number != round) return
        if (room?.question?.choice != null) return
        // Saved before sending so the answer survives process death and a failed send can be
        // retried by syncRoom.
        saved["pendingUser"] = key.user
        saved["pendingEdition"] = id
        saved["pendingRound"] = round
        saved["pendingChoice"] = choice
        pendingChoice = choice
        deliverAnswer(key, choice)
    }

    private data class AnswerKey(val user: String, val edition: String, val round: Int)
}
