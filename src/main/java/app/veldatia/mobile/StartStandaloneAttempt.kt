/*
 * Starts a standalone attempt with a session action on an empty path.
 */
package app.veldatia.mobile

suspend fun startStandaloneAttempt(session: AssessmentSession) {
    session.action(suffix = "")
}
