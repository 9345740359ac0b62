/*
 * Finishes a standalone attempt with a session action on the finish path.
 */
package app.veldatia.mobile

suspend fun finishStandaloneAttempt(session: AssessmentSession) {
    session.action(suffix = "/finish")
}
