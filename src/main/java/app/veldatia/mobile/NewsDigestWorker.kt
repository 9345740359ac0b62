/*
 * Runs the morning digest as a self-rescheduling WorkManager job. It first tries to sync the
 * repository. If the sync fails it retries a bounded number of times, then builds a digest from
 * whatever is cached, posts it when there is one, and queues the next run.
 */
package app.veldatia.mobile

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkerParameters
import java.time.ZoneId

/**
 * Builds the morning digest behind [AlertChoice.Digest].
 *
 * Only runs while the choice is still Digest. Reads the prefs itself,
 * so it reflects this moment's choice.
 */
class NewsDigestWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val prefs = StudyPrefs(applicationContext)
        val choice = prefs.load()
        // Returns without calling scheduleDigest, so once the user leaves Digest the chain of runs
        // ends here.
        if (choice.alerts != AlertChoice.Digest) return Result.success()

        val repository = NewsGraph.repository(applicationContext)
        val refreshed = runCatching { repository.sync() }
        // runAttemptCount starts at 0, so attempts 0, 1 and 2 retry on failure and attempt 3
        // continues with the cache.
        if (refreshed.isFailure && runAttemptCount < MAX_ATTEMPTS) {
            // Up to three attempts, then deliver from the cache.
            return Result.retry()
        }

        val now = System.currentTimeMillis()
        val zone = ZoneId.systemDefault()
        val digest = morningDigest(repository, prefs, now, zone)
        if (digest != null) post(applicationContext, DIGEST_ALERT, "digest", digest)

        // Queues the next run, whether or not anything was posted.
        scheduleDigest(applicationContext, ExistingWorkPolicy.APPEND_OR_REPLACE)
        return Result.success()
    }

    private companion object {
        const val MAX_ATTEMPTS = 3
    }
}
