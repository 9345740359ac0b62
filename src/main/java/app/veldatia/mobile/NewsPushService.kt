/*
 * Handles Firebase messages: a new token re-follows the topics of the stored alert choice, and
 * each data push runs pushed on pushScope and posts any alert it returns. An update check that is
 * too slow falls back to a queued check.
 */
package app.veldatia.mobile

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.time.ZoneId
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/** Receives topic pushes; the payload's "kind" picks the alert to post. */
class NewsPushService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        val context = applicationContext
        // again = true forces the subscribe and unsubscribe calls even though the stored choice
        // already matches.
        followTopics(context, StudyPrefs(context).load().alerts, again = true)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val kind = message.data["kind"] ?: return
        val context = applicationContext
        val work = pushScope.async {
            pushed(
                kind,
                NewsGraph.repository(context),
                StudyPrefs(context),
                System.currentTimeMillis(),
                ZoneId.systemDefault(),
            )?.let { post(context, it.id, it.kind, it.text) }
        }
        // Waits up to eight seconds for the work; an update check that did not finish
        // in time is handed to the worker instead.
        val done = runCatching { runBlocking { withTimeoutOrNull(8000L) { work.await(); true } ?: false } }
            .getOrDefault(false)
        // A timeout or a failure counts as not done, and a digest push is then dropped. The
        // timeout cancels only the wait, not the job on pushScope, which may still finish and
        // post.
        if (!done && kind == "update") checkSoon(context)
    }

}
