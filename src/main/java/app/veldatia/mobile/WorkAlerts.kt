/*
 * Turns an AlertChoice into WorkManager work. apply always calls followTopics first. It then keeps
 * at most one of the two unique jobs, news-digest or news-updates, and cancels the other. Digest
 * hands scheduling to scheduleDigest with REPLACE. EveryUpdate enqueues a periodic
 * NewsUpdateWorker every 30 minutes that runs only with a connection. None cancels both jobs.
 */
package app.veldatia.mobile

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/** Schedules news alert work with WorkManager according to the chosen alert mode. */
class WorkAlerts(context: Context) : AlertSchedule {
    private val app = context.applicationContext

    override fun apply(choice: AlertChoice) {
        followTopics(app, choice)
        val work = WorkManager.getInstance(app)
        val online = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED).build()
        when (choice) {
            AlertChoice.Digest -> {
                work.cancelUniqueWork("news-updates")
                scheduleDigest(app, ExistingWorkPolicy.REPLACE)
            }
            AlertChoice.EveryUpdate -> {
                work.cancelUniqueWork("news-digest")
                // UPDATE keeps an existing news-updates job and swaps in the new request, so
                // applying EveryUpdate again does not restart its 30-minute period.
                work.enqueueUniquePeriodicWork(
                    "news-updates",
                    ExistingPeriodicWorkPolicy.UPDATE,
                    PeriodicWorkRequestBuilder<NewsUpdateWorker>(30, TimeUnit.MINUTES)
                        .setConstraints(online).build(),
                )
            }
            AlertChoice.None -> {
                work.cancelUniqueWork("news-digest")
                work.cancelUniqueWork("news-updates")
            }
        }
    }
}
