/*
 * Loads a value into Compose state repeatedly; each success clears the failure text, and a null
 * pollMillis ends the loop after the first success.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState
import java.io.IOException
import kotlinx.coroutines.delay

private val txt get() = resultsText

internal suspend fun <T> pollResult(
    fetch: suspend () -> T,
    pollMillis: Long?,
    value: MutableState<T?>,
    failure: MutableState<String?>,
) {
    var delayMillis = 1_000L
    while (true) {
        // On I/O errors retry with a doubling delay capped at 30 s; client errors (4xx) stop retrying.
        try { value.value = fetch(); failure.value = null }
        catch (error: IOException) {
            failure.value = error.message ?: txt.couldNotLoad
            if (error is ApiFailure && error.status in 400..499) return
            // Backoff waits run 1, 2, 4, 8, 16, then 30 seconds for every later failure.
            delay(delayMillis); delayMillis = (delayMillis * 2).coerceAtMost(30_000L); continue
        }
        pollMillis ?: return
        // A success resets the backoff, so the next error waits one second again.
        delay(pollMillis); delayMillis = 1_000L
    }
}
