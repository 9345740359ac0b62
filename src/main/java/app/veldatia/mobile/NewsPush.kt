/*
 * Turns news topic pushes into local alerts and follow-up checks. followTopics maps the stored
 * alert choice through pushTopics to Firebase subscriptions and records the choice in StudyPrefs,
 * so repeat calls skip Firebase. pushed turns an incoming push kind into a DueAlert or null, and
 * checkSoon queues a network-bound NewsUpdateWorker run under one unique name. pushScope is the
 * shared scope for push work.
 */
package app.veldatia.mobile

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * A SupervisorJob keeps one failed push job from cancelling the scope or its other jobs.
 */
internal val pushScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

private const val PUSH_WAIT_MILLIS = 8000L

/** One unique work for every follow-up check — a burst of pushes replaces, never stacks. */
private const val PUSHED_WORK = "news-pushed"

/** True once a Firebase app is initialised; any failure counts as not ready.
 * Every Firebase touch goes through this gate. */
fun pushReady(context: Context): Boolean =
    runCatching { FirebaseApp.getApps(context).isNotEmpty() }.getOrDefault(false)

/** Server topics for every update and for the morning digest. */
const val TOPIC_UPDATES = "news-updates"
const val TOPIC_DIGEST = "news-digest"

/**
 * The first list is subscribed and the second left; together they always name both topics, so
 * every call sets the whole state. For example, Digest follows news-digest and leaves
 * news-updates.
 */
fun pushTopics(choice: AlertChoice): Pair<List<String>, List<String>> = when (choice) {
    AlertChoice.EveryUpdate -> listOf(TOPIC_UPDATES) to listOf(TOPIC_DIGEST)
    AlertChoice.Digest -> listOf(TOPIC_DIGEST) to listOf(TOPIC_UPDATES)
    AlertChoice.None -> emptyList<String>() to listOf(TOPIC_DIGEST, TOPIC_UPDATES)
}

/** Follows the topics [choice] needs and leaves the others; skipped when the stored
 * choice already matches, unless [again]. */
fun followTopics(context: Context, choice: AlertChoice, again: Boolean = false) {
    if (!pushReady(context)) return
    val prefs = StudyPrefs(context)
    val pushChoice = prefs.pushChoice
    // The stored value is compared by enum name; again forces the calls even when it already
    // matches.
    if (pushChoice == choice.name && !again) return
    // Nothing stored yet and nothing to follow: no Firebase call is needed.
    if (pushChoice == null && choice == AlertChoice.None) return
    // Any Firebase failure is swallowed, and pushChoice is written only after every call returns,
    // so a failed attempt keeps the old choice and a later call tries again.
    runCatching {
        val messaging = FirebaseMessaging.getInstance()
        val (subscribe, unsubscribe) = pushTopics(choice)
        // Auto-init stays on only while some topic is followed.
        if (subscribe.isNotEmpty()) messaging.setAutoInitEnabled(true)
        subscribe.forEach(messaging::subscribeToTopic)
        unsubscribe.forEach(messaging::unsubscribeFromTopic)
        if (subscribe.isEmpty()) messaging.setAutoInitEnabled(false)
        prefs.pushChoice = choice.name
    }
}

/** Queues one update check that runs once the network is connected. */
internal fun checkSoon(context: Context) {
    WorkManager.getInstance(context).enqueueUniqueWork(
        PUSHED_WORK,
        ExistingWorkPolicy.REPLACE,
        OneTimeWorkRequest.Builder(NewsUpdateWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build(),
    )
}

/** True from 7:30 local time on; before that the digest stays silent. */
fun digestHour(now: Long, zone: ZoneId) =
    !Instant.ofEpochMilli(now).atZone(zone).toLocalTime().isBefore(LocalTime.of(7, 30))

/** Decides which alert, if any, a push of [kind] leads to under the stored alert choice. */
suspend fun pushed(
    kind: String,
    news: NewsRepository,
    prefs: StudyPrefs,
    now: Long,
    zone: ZoneId,
): DueAlert? {
    // The choices are read on every push, so a change made since the last push applies at once.
    val choices = prefs.load()
    val choice = choices.alerts
    // A non-null alert text is wrapped in a DueAlert whose id is fixed per kind, 7302 for updates
    // and 7301 for the digest; an unknown kind, a choice that does not match, or a digest before
    // 7:30 gives null. For example, a digest push at 06:00 with Digest chosen yields null.
    return when {
        // A push only posts when its kind matches the stored choice.
        kind == "update" && choice == AlertChoice.EveryUpdate -> updateAlert(news, choices, zone)
        // The digest syncs first and only surfaces from the digest hour on.
        kind == "digest" && choice == AlertChoice.Digest && digestHour(now, zone) -> {
            // The condition checks digestHour before this branch runs, so no sync happens before
            // 7:30.
            news.sync()
            morningDigest(news, prefs, now, zone)
        }
        else -> null
    }?.let { DueAlert(if (kind == "update") UPDATE_ALERT else DIGEST_ALERT, kind, it) }
}
