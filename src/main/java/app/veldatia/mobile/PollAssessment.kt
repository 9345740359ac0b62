/*
 * Refreshes a session at once and then repeatedly; any exception, cancellation included, clears
 * connected before being rethrown.
 */
package app.veldatia.mobile

import kotlinx.coroutines.delay

internal suspend fun AssessmentSession.pollAssessment() {
  try {
    refresh()
    while (true) {
      // Poll the session every 1.5 seconds until the surrounding scope is cancelled.
      delay(1_500)
      refresh()
    }
  } catch (failure: Throwable) {
    connected = false
    throw failure
  }
}
