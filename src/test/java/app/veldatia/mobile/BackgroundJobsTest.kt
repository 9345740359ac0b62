/*
 * Runs the app's background work under Robolectric and checks what it leaves behind. Each test
 * saves the study choices through StudyPrefs, publishes cards on StandIn's news server, then arms
 * WorkAlerts or WorkReminder or calls NewsPushService directly. It then pushes the queued work
 * through the work-testing driver and reads back both the posted notifications and the stored
 * alert rows. start() keeps a fixed order: StandIn, a fresh news store, WorkManager brought up as
 * the manifest's startup provider does, the synchronous test WorkManager over it, then the
 * notification permission. The helpers poll for up to 10 s because a coroutine worker finishes on
 * threads of its own.
 */
package app.veldatia.mobile

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.lifecycle.ViewModelProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.messaging.RemoteMessage
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The background jobs: WorkManager's workers and the push service, run against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val zone = TimeZone.getDefault()
    /**
     * A getter rather than a stored value, so each use fetches the WorkManager that start() has
     * just set up for this test.
     */
    private val work get() = WorkManager.getInstance(app)
    private val notes get() = app.getSystemService(NotificationManager::class.java)!!
    /**
     * The driver exists only once initializeTestWorkManager has run in start(), so it is read
     * lazily here too.
     */
    private val driver get() = WorkManagerTestInitHelper.getTestDriver(app)!!

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun start() {
        // StandIn comes first, so the app's clients have a server to talk to from their first
        // call.
        StandIn.start()
        freshNewsStore()
        // As Android starts it at launch: the manifest's androidx.startup provider initialises WorkManager.
        app.contentResolver.acquireContentProviderClient("app.veldatia.mobile.androidx-startup")!!.close()
        WorkManager.getInstance(app)
        // Then the synchronous WorkManager of work-testing, whose driver meets delays and constraints.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Without this grant, post() would keep only the alert row (see the last permission test),
        // and every posted() lookup would come back null.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun end() {
        // aPushOfEachKindPostsItsAlert moves the default time zone, so it is put back after every
        // test, not just that one.
        TimeZone.setDefault(zone)
        WorkManagerTestInitHelper.closeWorkDatabase()
    }

    /**
     * setUp = true marks the choices as made, so the jobs act on [alerts] rather than on a
     * first-start state.
     */
    private fun choose(alerts: AlertChoice) = StudyPrefs(app).save(StudyChoices(alerts = alerts, setUp = true))

    /** Waits (10 s at most) until [met]: WorkManager takes a finished run in on its own threads. */
    private fun within(met: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        // The assertion fails the test once 10 s have passed without [met] holding; otherwise it
        // polls every 20 ms.
        while (!met()) { assertTrue(System.currentTimeMillis() < until); Thread.sleep(20) }
    }

    private fun state(id: UUID) = work.getWorkInfoById(id).get()!!.state

    private fun queued(name: String): WorkInfo {
        var info: WorkInfo? = null
        // singleOrNull gives null both when nothing is enqueued and when more than one run is, so
        // the wait holds out for exactly one enqueued run of [name].
        within { info = work.getWorkInfosForUniqueWork(name).get().singleOrNull { it.state == WorkInfo.State.ENQUEUED }; info != null }
        return info!!
    }

    /** Runs the queued one-off work [name] as WorkManager would once its delay and constraints are met. */
    private fun run(name: String) {
        val id = queued(name).id
        // The driver calls are repeated inside the poll until the run leaves ENQUEUED, since the
        // state seen right after one call can still be ENQUEUED.
        within { driver.setAllConstraintsMet(id); driver.setInitialDelayMet(id); state(id) != WorkInfo.State.ENQUEUED }
        done(id)
    }

    /** A coroutine worker runs off the test's thread: waits until the run of [id] is over. */
    private fun done(id: UUID) {
        within { state(id) != WorkInfo.State.RUNNING }
        // Idling the main looper lets anything the worker handed to the main thread, such as
        // posting the notification, happen before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null when nothing with that id is showing, which is how the tests check that no alert was
     * posted.
     */
    private fun posted(id: Int): Notification? = shadowOf(notes).getNotification(id)

    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /**
     * Every post, shown or not, is also written as a row in the news repository; this reads those
     * rows.
     */
    private fun alerts() = runBlocking { NewsGraph.repository(app).alerts() }

    /** Syncs and marks every card read, so a digest holds only the cards published after. */
    private fun readAll() = runBlocking { NewsGraph.repository(app).run { sync(); markRead(shelf().cards.map { it.id }) } }

    /** Within a minute of [expected]: the queued delay was worked out a moment earlier. */
    private fun assertNear(expected: Long, actual: Long) = assertTrue("$actual vs $expected", actual in expected..expected + 60_000)

    @Test
    fun theMorningDigestPostsOnceADayAndQueuesTheNextMorning() {
        choose(AlertChoice.Digest)
        // Marking all existing cards read leaves "bg-digest" as the only unread card, so the
        // digest text is exactly its title.
        readAll()
        StandIn.server.news.publish("bg-digest", "Digest lead", 0, "economy")
        WorkAlerts(app).apply(AlertChoice.Digest)
        run("news-digest")

        val digest = posted(DIGEST_ALERT)!!
        assertEquals("news", digest.channelId)
        assertEquals("Digest lead", digest.text())
        assertTrue(alerts().any { it.kind == "digest" && it.body == digest.text() })
        // the next morning is queued, at 7:30
        assertNear(digestDelay(System.currentTimeMillis(), ZoneId.systemDefault()), queued("news-digest").initialDelayMillis)

        // run again the same day: nothing more is posted
        notes.cancelAll()
        run("news-digest")
        assertNull(posted(DIGEST_ALERT))
    }

    @Test
    fun aSyncThatBringsNewCardsPostsAnUpdateAlert() {
        choose(AlertChoice.EveryUpdate)
        // Syncing before the publish makes "bg-update" the only card the half-hourly check finds
        // new.
        runBlocking { NewsGraph.repository(app).sync() }
        StandIn.server.news.publish("bg-update", "Update lead", 0, "economy")
        WorkAlerts(app).apply(AlertChoice.EveryUpdate)
        // the half-hourly check, once a connection is there
        val check = queued("news-updates").id
        // Periodic work has no initial delay here, so meeting its constraints alone lets it run.
        driver.setAllConstraintsMet(check)
        done(check)
        val update = posted(UPDATE_ALERT)!!
        assertEquals("Update lead", update.text())
        assertTrue(alerts().any { it.kind == "update" && it.body == "Update lead" })
    }

    @Test
    fun aPushOfEachKindPostsItsAlert() {
        // noon here, so the digest push falls inside its hours
        val hour = Instant.now().atZone(ZoneOffset.UTC).hour
        // Picks the whole-hour offset that makes local time about noon. For example, at 03:00 UTC
        // this gives (12 − 3 + 36) % 24 − 12 = 9, so UTC+9 and local noon; at 20:00 UTC it gives
        // −8, again noon. The offset always lands between −12 and +11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((12 - hour + 36) % 24 - 12)))
        val service = Robolectric.buildService(NewsPushService::class.java).create().get()
        // Calls the service's handler directly with a data-only message, much as Firebase delivery
        // would.
        fun push(kind: String) = service.onMessageReceived(RemoteMessage.Builder("news@fcm.example").addData("kind", kind).build())
        runBlocking { NewsGraph.repository(app).sync() }
        choose(AlertChoice.EveryUpdate)
        StandIn.server.news.publish("bg-push-update", "Pushed update", 0, "economy")
        push("update")
        assertEquals("Pushed update", posted(UPDATE_ALERT)!!.text())

        choose(AlertChoice.Digest)
        // The digest push posts unread cards, so everything earlier is marked read and "Pushed
        // digest" becomes the only one.
        readAll()
        StandIn.server.news.publish("bg-push-digest", "Pushed digest", 0, "economy")
        push("digest")
        assertEquals("Pushed digest", posted(DIGEST_ALERT)!!.text())
        // Firebase is not configured here: no topics are followed, and a new token changes nothing
        service.onNewToken("token")
        assertFalse(pushReady(app))
        assertNull(StudyPrefs(app).pushChoice)
    }

    @Test
    fun theRevisionReminderPostsWhatIsDueAndQueuesItsNextRun() = runBlocking {
        val dao = NewsGraph.decks(app)
        val deck = DeckRow("bg-deck", "Polity", "GS", "", "", 2, 1, false, 1, 0, 0, 10, "due_first", true, null, 0, reminder = true)
        val cards = (1..2).map { DeckCardRow("bg-card-$it", deck.id, "bg-topic", "", "Front $it", "Back $it", "", "", it) }
        // Room rejects queries on the main thread by default, so the deck rows are written on the
        // IO dispatcher.
        withContext(Dispatchers.IO) { dao.applyCards(deck, true, listOf(DeckTopicRow("bg-topic", deck.id, "Basics", "", 0, 2)), cards, emptyList()) }
        WorkReminder(app).apply(true)
        run("revision-reminder")

        val reminder = posted(REVISION_ALERT)!!
        assertEquals("revision", reminder.channelId)
        // Two cards were stored, both in the same deck, so the title reads the count 2.
        assertEquals(revisionReminderText.title(2), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(alerts().any { it.kind == "revision" && it.title == revisionReminderText.title(2) })
        // the next run waits for the reminder time to come round again
        assertNear(digestDelay(System.currentTimeMillis(), ZoneId.systemDefault(), REMINDER_TIME), queued("revision-reminder").initialDelayMillis)
    }

    @Test
    fun tappingAnAlertOpensTheStudyTab() {
        choose(AlertChoice.None)
        runBlocking { post(app, UPDATE_ALERT, "update", "Title" to "Body") }
        // Firing the notification's intent leaves the activity start it asks for on Robolectric's
        // shadow application.
        posted(UPDATE_ALERT)!!.contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("app.veldatia.mobile.MainActivity", opened.component!!.className)
        assertTrue(opened.getBooleanExtra(EXTRA_OPEN_STUDY, false))
        // The activity is built from the intent the alert fired, so the Study section comes from
        // its EXTRA_OPEN_STUDY extra.
        val activity = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        assertEquals(Section.Study, ViewModelProvider(activity)[DirectoryModel::class.java].section)
        compose.onNodeWithContentDescription(studyScreensText.searchNews).assertExists()
    }

    @Test
    fun withoutThePermissionOnlyTheAlertRowIsKept() = runBlocking {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        post(app, UPDATE_ALERT, "update", "Unshown" to "Kept body")
        assertNull(posted(UPDATE_ALERT))
        assertTrue(alerts().any { it.title == "Unshown" })
    }

    @Test
    fun theDigestIsDueFromHalfPastSevenAndQueuedForTheNextOne() {
        val india = ZoneId.of("Asia/Kolkata")
        // Turns a Kolkata wall-clock time on one fixed day into epoch millis, so the checks do not
        // depend on the current date.
        fun at(time: String) = Instant.parse("2026-03-02T00:00:00Z").atZone(india).with(LocalTime.parse(time)).toInstant().toEpochMilli()
        assertFalse(digestHour(at("07:29"), india))
        assertTrue(digestHour(at("07:30"), india))
        // Half past seven is 30 minutes after 07:00, so the delay is 30 × 60 000 = 1 800 000 ms.
        assertEquals(30 * 60_000L, digestDelay(at("07:00"), india))
        // at 7:30 itself the next digest is tomorrow's
        assertEquals(24 * 3_600_000L, digestDelay(at("07:30"), india))
    }

    @Test
    fun alertChoicesKeepAtMostOneNewsJobAndAMovedReminderIsReplaced() {
        val alerts = WorkAlerts(app)
        alerts.apply(AlertChoice.Digest)
        alerts.apply(AlertChoice.EveryUpdate)
        // Switching to EveryUpdate cancels the digest work, so at most one news job is left
        // queued.
        assertTrue(work.getWorkInfosForUniqueWork("news-digest").get().all { it.state == WorkInfo.State.CANCELLED })
        assertEquals(30 * 60_000L, queued("news-updates").periodicityInfo!!.repeatIntervalMillis)
        alerts.apply(AlertChoice.None)
        assertTrue(work.getWorkInfosForUniqueWork("news-updates").get().all { it.state == WorkInfo.State.CANCELLED })

        val reminder = WorkReminder(app)
        reminder.apply(true)
        val first = queued("revision-reminder").id
        // unchanged: the armed reminder is kept
        reminder.apply(true)
        assertEquals(first, queued("revision-reminder").id)
        // moved: it is replaced, due at the new time
        reminder.moveTo(LocalTime.of(21, 0))
        reminder.apply(true)
        assertNear(digestDelay(System.currentTimeMillis(), ZoneId.systemDefault(), LocalTime.of(21, 0)), queued("revision-reminder").initialDelayMillis)
        reminder.apply(false)
        assertTrue(work.getWorkInfosForUniqueWork("revision-reminder").get().none { it.state == WorkInfo.State.ENQUEUED })
    }
}
