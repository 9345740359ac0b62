/*
 * Runs a suspending model action, turning API, network and other failures into a visible message,
 * and always ends by clearing busy and calling dispatchLink.
 */
package app.veldatia.mobile

import java.io.IOException
import java.util.concurrent.CancellationException

internal suspend fun DirectoryModel.act(block: suspend () -> Unit) {
    try {
        block()
    } catch (error: CancellationException) {
        // Rethrown first so coroutine cancellation is not swallowed by the generic Exception
        // branch below.
        throw error
    } catch (failure: ApiFailure) {
        if (failure.status == 409 && failure.saysChanged() && editorSlot != null) {
            editorConflict = true
        }
        // The session is no longer valid: reset the signed-in state and show the account page.
        if (failure.status == 401) {
            account = null
            challenge = ""
            selected = null
            leaveEditor()
            profileValue = Institute()
            // A live session is remembered as the page to return to; any other page falls back to
            // the list.
            returnPage = if (page == Page.Live) Page.Live else Page.List
            live.leave()
            liveReturnPage = Page.List
            page = Page.Account
        }
        message = failure.message
    } catch (_: IOException) {
        message = txt.unreachable
    } catch (_: Exception) {
        message = txt.loadFailed
    } finally {
        busy = false
        dispatchLink()
    }
}
