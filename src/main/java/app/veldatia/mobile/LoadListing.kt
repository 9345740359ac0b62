/*
 * Loads the collections listing into the shared Decks state and raises a busy flag around the
 * fetch. Cancellation passes straight through. An API failure shows its own message, and an I/O
 * failure shows a connection notice.
 */
package app.veldatia.mobile

import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

/**
 * Fetch the collections listing for the current search, after an optional wait. A failure
 * leaves the listing as it was and records a problem to show.
 */
private suspend fun loadListing(d: Decks, wait: Long) {
    if (wait > 0) delay(wait)
    d.listingBusy = true
    try {
        d.listing = d.store.listing(d.query, d.exam)
        d.listingProblem = null
        d.listingBusy = false
    } catch (e: CancellationException) {
        // Rethrown so the coroutine stops, with no problem recorded.
        throw e
    } catch (e: ApiFailure) {
        d.listingProblem = e.message
        d.listingBusy = false
    } catch (e: IOException) {
        d.listingProblem = txt.collectionsNeedConnection
        d.listingBusy = false
    }
}
