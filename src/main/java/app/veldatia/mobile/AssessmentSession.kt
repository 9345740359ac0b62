/*
 * Holds one assessment's JSON state and connection status as Compose state, loaded from path
 * through the catalog API. refresh replaces data with a fresh GET, and action POSTs to path plus a
 * suffix and then reads it again. A mutex serializes these requests so a poll and an action never
 * interleave.
 */
package app.veldatia.mobile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.io.IOException

class AssessmentSession(val model: DirectoryModel, val path: String) {
  var data by mutableStateOf<JSONObject?>(null)
  var connected by mutableStateOf(false)
  var busy by mutableStateOf(false)
  var error by mutableStateOf<String?>(null)
  private val requests = Mutex()

  suspend fun refresh() {
    requests.withLock {
      try {
        val response = JSONObject(model.catalog.api("GET", path))
        data = response
        // The error is cleared only when reconnecting, so an error left by a failed action
        // survives later successful polls.
        if (!connected) error = null
        connected = true
      } catch (failed: IOException) { connected = false; error = failureText(failed) }
    }
  }

  suspend fun action(suffix: String, body: JSONObject = JSONObject()) {
    if (busy) return
    busy = true
    try {
      try {
        requests.withLock {
          model.catalog.api("POST", "$path$suffix", body)
          error = null
          data = JSONObject(model.catalog.api("GET", path))
          connected = true
        }
      } catch (failed: IOException) { connected = false; error = failureText(failed) }
    } finally { busy = false }
  }
}
