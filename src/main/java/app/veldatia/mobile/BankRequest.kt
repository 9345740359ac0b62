/*
 * Runs suspend bank actions one at a time and keeps busy, error and notice in Compose state for
 * the screen to read.
 */
package app.veldatia.mobile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import java.io.IOException

import org.json.JSONException

/** Runs one bank request at a time and keeps its error and notice for the screen. */
class BankRequest {
    var busy by mutableStateOf(false)
        private set
    var error by mutableStateOf<String?>(null)
    var notice by mutableStateOf<String?>(null)

    fun clear() {
        error = null
        notice = null
    }

    suspend fun perform(action: suspend () -> Unit) {
        // A call made while another is running returns at once without running its action.
        if (busy) return
        clear()
        busy = true
        try {
            action()
        } catch (failure: ApiFailure) {
            // ApiFailure shows its own message, IOException shows the connection text and
            // JSONException shows the read error. Any other exception propagates after finally has
            // reset busy.
            error = failure.message ?: BankText.readError
        } catch (e: IOException) {
            error = BankText.connection
        } catch (e: JSONException) {
            error = BankText.readError
        } finally {
            busy = false
        }
    }
}
