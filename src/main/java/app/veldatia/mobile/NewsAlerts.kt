/*
 * Builds and posts the news notifications. scheduleDigest arms a unique WorkManager job for
 * NewsDigestWorker; morningDigest and updateAlert gather cards from NewsRepository and turn them
 * into a title and body pair via digestText and updateText, worded by newsAlertsText. post records
 * that pair, checks alertsAllowed, ensures the channel exists and shows the notification under the
 * given id. The once-a-day rule lives in prefs.digestDay, guarded by the digestOnce mutex.
 */
package app.veldatia.mobile

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import java.time.ZoneId
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Two news alerts: the once-a-day morning digest of unread cards, and the
// update after a sync that brought new cards.
private const val CHANNEL = "news"
/**
 * Notification ids; post also uses the id as the PendingIntent request code, so each alert kind
 * keeps its own tap intent and a repeat replaces the earlier notification.
 */
const val DIGEST_ALERT = 7301
/**
 * With enqueueUniqueWork, the caller's policy decides whether an already armed digest is kept or
 * replaced.
 */
private const val DIGEST_WORK = "news-digest"
const val EXTRA_OPEN_STUDY = "app.veldatia.mobile.OPEN_STUDY"
const val UPDATE_ALERT = 7302
private const val UPDATE_CHECK_MINUTES = 30L
private const val UPDATE_WORK = "news-updates"

/**
 * A getter, so each use takes whatever newsAlertsText returns at that moment.
 */
private val txt: NewsAlertsText get() = newsAlertsText

// Alerts require both the app-level switch and, from Android 13 on, the
// runtime permission.
fun alertsAllowed(context: Context): Boolean =
    NotificationManagerCompat.from(context).areNotificationsEnabled() &&
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED)

// Arms the next morning digest; it needs a network connection to run.
internal fun scheduleDigest(context: Context, policy: ExistingWorkPolicy) {
    val now = System.currentTimeMillis()
    val zone = ZoneId.systemDefault()
    // Fixed at enqueue time; a later clock or zone change does not move it.
    val delay = digestDelay(now, zone)
    val request = OneTimeWorkRequest.Builder(NewsDigestWorker::class.java)
        .setInitialDelay(delay, TimeUnit.MILLISECONDS)
        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
        .build()

    WorkManager.getInstance(context).enqueueUniqueWork(DIGEST_WORK, policy, request)
}

// The digest: the newest card's headline leads, the rest are a count.
// An empty list gives no notification at all.
fun digestText(unread: List<NewsCard>): Pair<String, String>? {
    if (unread.isEmpty()) return null

    // first() cannot throw because the empty case returned above. Three unread cards give
    // digestTitle(3) over the lead headline plus 2 more; one card gives the headline alone.
    val lead = unread.newestFirst().first().shownHeadline
    val more = unread.size - 1

    return txt.digestTitle(unread.size) to
        if (more == 0) lead else txt.headlineAndMore(lead, more)
}

// The update title with the newest card's headline beneath.
fun updateText(fresh: List<NewsCard>, zone: ZoneId): Pair<String, String>? {
    if (fresh.isEmpty()) return null

    val lead = fresh.newestFirst().first()
    // The clock shown is the lead card's update time.
    val title = txt.updateTitle(newsClock(lead.updateAt, zone), fresh.size)
    // Two fresh cards give the lead headline and 1 more.
    val more = fresh.size - 1

    return title to
        if (more == 0) lead.shownHeadline else txt.headlineAndMore(lead.shownHeadline, more)
}

// Today's digest, if it is due: once per day, over the unread cards since the
// digest window that the learner's choices show. The day check and the stamp
// share one lock, so two runs cannot both post.
private val digestOnce = Mutex()

suspend fun morningDigest(
    news: NewsRepository,
    prefs: StudyPrefs,
    now: Long,
    zone: ZoneId,
): Pair<String, String>? = digestOnce.withLock {
    // The day is stamped whether or not anything is posted.
    val current = dayStart(now, zone)
    // An already stamped day returns before the repository is touched.
    if (prefs.digestDay == current) return@withLock null

    val choices = prefs.load()
    val saved = news.shelf()
    // Kept cards lie in the digest window, are shown by the learner's choices and are absent from
    // the shelf's read set.
    val unread = saved.cards.since(digestSince(now, zone))
        .filter { choices.shows(it) && it.id !in saved.read }

    // Set while the lock is held, so a run waiting on digestOnce sees today's stamp and returns
    // null.
    prefs.digestDay = current

    digestText(unread)
}

// Syncs, then builds the update alert from the synced cards the learner's
// choices show. The first sync onto a never-saved shelf gives no alert.
suspend fun updateAlert(
    news: NewsRepository,
    choices: StudyChoices,
    zone: ZoneId,
): Pair<String, String>? {
    // Read before sync, so it reflects the shelf as it was before this run.
    val firstSync = news.shelf().savedAt == 0L
    // Still synced on the first pass, so the shelf fills even though nothing alerts.
    val synced = news.sync()
    if (firstSync) return null

    return updateText(
        fresh = synced.filter(choices::shows),
        zone = zone,
    )
}

private val newsChannel: AlertChannel
    get() = AlertChannel(CHANNEL, txt.channelName, txt.channelAbout)

suspend fun post(
    context: Context,
    id: Int,
    kind: String,
    text: Pair<String, String>,
    channel: AlertChannel = newsChannel
) {
    // Recorded before the permission check, so the alert is kept even when
    // nothing is shown.
    NewsGraph.repository(context).addAlert(kind, text.first, text.second)

    if (!alertsAllowed(context)) return

    val manager = context.getSystemService(NotificationManager::class.java)!!
    // Created on every post; for an existing id Android keeps the user's settings, so this mainly
    // makes sure the channel exists.
    manager.createNotificationChannel(
        NotificationChannel(channel.id, channel.name, NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = channel.about
        },
    )

    // Tapping opens the main screen with the study view requested.
    val open = PendingIntent.getActivity(
        context,
        id,
        Intent(context, MainActivity::class.java)
            .putExtra(EXTRA_OPEN_STUDY, true)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    // BigTextStyle lets a long body expand; auto-cancel dismisses the notification on tap.
    val notification = NotificationCompat.Builder(context, channel.id)
        .setSmallIcon(R.drawable.quiz_mark)
        .setContentTitle(text.first)
        .setContentText(text.second)
        .setStyle(NotificationCompat.BigTextStyle().bigText(text.second))
        .setContentIntent(open)
        .setAutoCancel(true)
        .build()

    // notify can still fail if the permission is revoked in between.
    try {
        NotificationManagerCompat.from(context).notify(id, notification)
    } catch (_: SecurityException) {
        // The alert is already recorded.
    }
}
