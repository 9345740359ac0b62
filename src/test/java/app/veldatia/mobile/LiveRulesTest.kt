/*
 * Drives a LiveSession against a fake Server to check what happens to a player's answer: a failed
 * send stays pending in the SavedStateHandle, a later syncRoom delivers it once, and a moved-on
 * room or a 409 drops it. The remaining tests cover which room copy reconcile keeps, when
 * needsSnapshot asks for a fresh room, the countdown from remaining, and how LivePerformance
 * scores a finished review.
 */
package app.veldatia.mobile

import androidx.lifecycle.SavedStateHandle
import java.io.IOException
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveRulesTest {
    private val t0 = Instant.parse("2025-01-01T10:00:00Z")

    /**
     * Builds revision [revision] of event e1. Its answer window ends 30 s after t0, it was sampled
     * at local clock 1_000, and its question's number follows [round].
     */
    private fun room(revision: Int, phase: String = "open", round: Int = 1, choice: Int? = null, time: Instant = t0) =
        LiveRoom(
            "e1", "i1", "Quiz", t0, 3, phase, revision, round, time, t0.plusSeconds(30), host = false,
            enrolled = true, following = true, entryCount = 2, answerCount = 0, score = 0,
            question = LiveQuestion(round, "Q", listOf("a", "b"), null, choice, ""), review = emptyList(), sampledAt = 1_000,
        )

    private class Server(var room: LiveRoom) {
        val sent = mutableListOf<Int>()
        var failure: IOException? = null
        // The callback throws failure when it is set. Otherwise it records the choice and bumps
        // the revision with the choice stored. Handing the same SavedStateHandle to a second
        // session plays a recreated session.
        fun session(saved: SavedStateHandle = SavedStateHandle()) = LiveSession(saved, { "u@x" }, { "e1" }, { room }) { _, round, choice ->
            failure?.let { throw it }
            sent += choice
            room = room.copy(revision = room.revision + 1, question = room.question!!.copy(choice = choice))
            choice
        }
    }

    @Test
    fun aFailedAnswerStaysPendingAndTheNextSyncDeliversItOnce() = runBlocking {
        val server = Server(room(1))
        val saved = SavedStateHandle()
        val live = server.session(saved)
        live.syncRoom("e1")
        server.failure = IOException("offline")
        runCatching { live.submitAnswer("e1", "u@x", 1, 1) }
        // submitAnswer threw, yet choice 1 is held as pending under event e1, round 1.
        assertEquals(1, live.pendingAnswer("e1", 1))
        // A second tap on the same round is ignored while the first is pending.
        live.submitAnswer("e1", "u@x", 1, 0)
        // A recreated session reads the tap back from the saved state and delivers it on sync.
        server.failure = null
        val restored = server.session(saved)
        assertEquals(1, restored.pendingAnswer("e1", 1))
        assertEquals(1, restored.syncRoom("e1").question?.choice)
        // Sent exactly once: the second tap, choice 0, never reached the server.
        assertEquals(listOf(1), server.sent)
        assertNull(restored.pendingAnswer("e1", 1))
        assertEquals(1, restored.room?.question?.choice)
    }

    @Test
    fun aPendingAnswerThatNoLongerFitsIsDroppedAndAConflictRereadsTheRoom() = runBlocking {
        val server = Server(room(1))
        val live = server.session()
        live.syncRoom("e1")
        server.failure = IOException("offline")
        runCatching { live.submitAnswer("e1", "u@x", 1, 0) }
        // The round was locked meanwhile: the tap is dropped, never sent.
        server.failure = null
        // Revision 2 locks round 1, so on this sync the pending choice no longer fits.
        server.room = room(2, phase = "locked")
        live.syncRoom("e1")
        assertNull(live.pendingAnswer("e1", 1))
        assertTrue(server.sent.isEmpty())
        // A 409 from the server drops the tap and reads the room again.
        server.room = room(3, round = 2)
        live.syncRoom("e1")
        server.failure = IOException("offline")
        runCatching { live.submitAnswer("e1", "u@x", 2, 1) }
        // The next sync sends the pending round 2 answer, and that send now fails with 409.
        server.failure = ApiFailure(409, "closed")
        server.room = room(4, round = 2)
        live.syncRoom("e1")
        assertNull(live.pendingAnswer("e1", 2))
        assertEquals(4, live.room?.revision)
    }

    @Test
    fun reconcileKeepsTheNewestRevisionAndTheChoiceAlreadyMade() {
        val answered = room(5, choice = 1)
        // reconcile returns answered unchanged against an older revision, or against the same
        // revision with an earlier time. A newer room in the same round keeps choice 1, and one in
        // a new round carries none.
        assertEquals(answered, room(4).reconcile(answered))
        assertEquals(answered, room(5, time = t0.minusSeconds(1)).reconcile(answered))
        assertEquals(1, room(6).reconcile(answered).question?.choice)
        assertNull(room(6, round = 2).reconcile(answered).question?.choice)
        // A snapshot is needed when the known revision is older or null, and always for a host.
        assertFalse(room(5).needsSnapshot(5))
        assertTrue(room(5).needsSnapshot(4))
        assertTrue(room(5).copy(host = true).needsSnapshot(5))
        assertTrue(room(5).needsSnapshot(null))
    }

    @Test
    fun remainingCountsFromTheServerClockLessTimeSinceTheSample() {
        val r = room(1)
        // The room's time is t0 and it was sampled at 1_000, so at now 5_000 four seconds have
        // passed. That gives 30 s less 4 s = 26_000, and a deadline 3 s out gives -1_000.
        assertEquals(26_000, r.remaining(t0.plusSeconds(30), now = 5_000))
        assertEquals(-1_000, r.remaining(t0.plusSeconds(3), now = 5_000))
    }

    @Test
    fun performanceCountsOnlyAFullyReleasedReviewOfAnEnrolledPlayer() {
        fun q(n: Int, correct: Int?, choice: Int?) = LiveQuestion(n, "Q", listOf("a", "b"), correct, choice, "")
        val done = room(9, phase = "finished").copy(review = listOf(q(1, 0, 0), q(2, 0, 1), q(3, 1, null)))
        // Question 1 is right, 2 is wrong and 3 is unanswered. Accuracy 50 is 1 right of 2
        // answered, and with no answers it is null.
        assertEquals(LivePerformance(1, 1, 1), LivePerformance.from(done))
        assertEquals(50, LivePerformance.from(done)?.accuracy)
        assertNull(LivePerformance(0, 0, 3).accuracy)
        // A review item without its correct answer, a host, or an unfinished phase each yield
        // null.
        assertNull(LivePerformance.from(done.copy(review = done.review.dropLast(1) + q(3, null, null))))
        assertNull(LivePerformance.from(done.copy(host = true)))
        assertNull(LivePerformance.from(done.copy(phase = "revealed")))
    }
}
