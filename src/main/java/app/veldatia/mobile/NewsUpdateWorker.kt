/*
 * Loads study preferences and, only when alerts are set to every update, builds an alert from the
 * news repository using the device's current time zone, then posts it if one came back.
 */
package app.veldatia.mobile

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.time.ZoneId

/**
 * Background news check: when alerts are set to every update, looks for an update alert
 * and posts it. Failures end quietly and the work always reports success.
 */
class NewsUpdateWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val prefs = StudyPrefs(applicationContext).load()
        if (prefs.alerts != AlertChoice.EveryUpdate) return Result.success()  // alerts off: nothing to do
        val repository = NewsGraph.repository(applicationContext)
        // Any failure while building the alert is ignored.
        val alert = runCatching { updateAlert(repository, prefs, ZoneId.systemDefault()) }.getOrNull()
        if (alert != null) post(applicationContext, UPDATE_ALERT, "update", alert)
        // Success is returned on every path, including when no alert was built, so WorkManager
        // never retries this run.
        return Result.success()
    }
}
